package me.torrira.x6c6f617468696e67;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import standin.PlayerActions;
import standin.Trace;
import standin.launcher.Boot;

/**
 * Starts the mod the way the launcher does (entrypoints from fabric.mod.json, mixins from the
 * mixins json) on a new world, and drives it as a player would.
 */
public final class GameHarness implements AutoCloseable {
    public final Path worldDir;
    public final MinecraftServer server;

    public GameHarness(long seed, boolean client) {
        this(newWorld(), seed, client);
    }

    public GameHarness(Path worldDir, long seed, boolean client) {
        Trace.clear();
        this.worldDir = worldDir;
        this.server = Boot.start(client, worldDir, seed);
    }

    private static Path newWorld() {
        try {
            return Files.createTempDirectory("world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A player joins standing on a stone floor around the spawn. */
    public ServerPlayer join(String name) {
        ServerLevel overworld = server.overworld();
        floor(overworld, new BlockPos(0, 63, 0), 8);
        ServerPlayer player = server.addPlayer(name);
        player.teleportTo(0.5, 64, 0.5);
        return player;
    }

    /**
     * Sends the player into one mod dimension as a player gets there: every other dimension is
     * marked entered, then the player breaks a question mark block beside them.
     */
    public static void enterByQuestionMark(ServerPlayer player, DimensionId target) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        for (DimensionId id : DimensionId.values()) {
            if (id != DimensionId.COUNT && id != target) {
                memory.dimension.setEntered(id, true);
            }
        }
        BlockPos qmark = new BlockPos(2, 64, 0);
        player.level().setBlock(qmark, ModBlocks.QMARK.defaultBlockState(), 3);
        PlayerActions.breakBlock(player, qmark);
    }

    /** A square stone floor of the given half-width around center. */
    public static void floor(ServerLevel level, BlockPos center, int half) {
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                level.setBlock(center.offset(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.runTick();
        }
    }

    /** The recorded lines of one category ("chat", "sound", ...), without the category. */
    public static List<String> trace(String category) {
        String prefix = category + ": ";
        return Trace.lines().stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    private boolean stopped;

    /** Stops the server once (memory is saved). */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
    }

    @Override
    public void close() {
        stop();
    }
}
