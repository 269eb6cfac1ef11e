/*
 * Drives the anomaly features. Every 100 server ticks it rolls the 7x7 chunks around each living,
 * non-spectating player. A static set of packed chunk keys lets each chunk coordinate roll once
 * until clearAll empties the set. The key holds only x and z, so the same coordinates in another
 * level count as already rolled. Each new chunk runs through the features in a fixed order and
 * stops at the first one that places something.
 */
package me.torrira.x6c6f617468696e67.world.anomaly;

import java.util.HashSet;
import java.util.Set;

import me.torrira.x6c6f617468696e67.world.anomaly.features.CaveDeadEndFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.DoorframeFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.VillageAnomalyFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.WrongTreeFeature;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public final class WorldAnomalyManager {

    private static final Set<Long> PROCESSED_CHUNKS = new HashSet<>();

    private static final int CHECK_INTERVAL = 100;

    /**
     * Counts calls to tick; every 100th call resets it to 0 and runs the scan.
     */
    private static int ticker = 0;

    private WorldAnomalyManager() {
    }

    /**
     * Called when the server stops: forgets the chunks already rolled, so the next world opened in
     * the same session starts clean.
     */
    public static void clearAll() {
        PROCESSED_CHUNKS.clear();
    }

    public static void tick(MinecraftServer server) {
        ticker++;
        if (ticker < CHECK_INTERVAL) {
            return;
        }

        ticker = 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || player.isDeadOrDying()) {
                continue;
            }

            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        ChunkPos center = player.chunkPosition();

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                ChunkPos pos = new ChunkPos(center.x() + dx, center.z() + dz);
                long key = chunkKey(pos);

                // add returns false when the key is already there, so this line both checks and
                // marks. Marking happens before generation, so a chunk is not retried even when no
                // feature fires.
                if (!PROCESSED_CHUNKS.add(key)) {
                    continue;
                }

                LevelChunk chunk = level.getChunk(pos.x(), pos.z());
                tryGenerate(level, chunk);
            }
        }
    }

    /**
     * The village feature runs only when the tree, doorframe and cave features all return false.
     */
    private static void tryGenerate(ServerLevel level, LevelChunk chunk) {
        if (WrongTreeFeature.tryGenerate(level, chunk)) {
            return;
        }

        if (DoorframeFeature.tryGenerate(level, chunk)) {
            return;
        }

        if (CaveDeadEndFeature.tryGenerate(level, chunk)) {
            return;
        }

        VillageAnomalyFeature.tryGenerate(level, chunk);
    }

    private static long chunkKey(ChunkPos pos) {
        return toLong(pos.x(), pos.z());
    }

    /**
     * x fills the high 32 bits and z the low 32. Masking z stops a negative z from sign-extending
     * over x; for example, (1, -1) gives 0x00000001FFFFFFFF.
     */
    public static long toLong(int x, int z) {
        return ((long) x << 32) | ((long) z & 0xFFFFFFFFL);
    }
}
