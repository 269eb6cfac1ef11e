/*
 * Checks the per-player memory file across one stop and restart: the folder exists after start, a
 * change is not written at once, autosave within 200 ticks records one mined block, and stopping
 * writes the second. A fresh harness on the same world directory then loads the memory, and its
 * save must equal the tag written at stop, field for field.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J2: player memory gets its folder at start, is autosaved within 200 ticks, saved at stop and loaded back. */
class J02MemoryTest {

    /**
     * Reads the compressed NBT file and walks modules, then routine, to blocks_mined; -1 stands
     * for a missing key, so an absent value fails the equality check instead of passing as 0.
     */
    private static int mined(Path file) throws Exception {
        CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        return tag.getCompoundOrEmpty("modules").getCompoundOrEmpty("routine").getIntOr("blocks_mined", -1);
    }

    private static void mine(GameHarness game, ServerPlayer player) {
        BlockPos pos = new BlockPos(2, 64, 0);
        // Flag 3 updates neighbors and sends the change to clients; the dirt is placed fresh so
        // each mine call has something to break.
        game.server.overworld().setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        assertTrue(PlayerActions.breakBlock(player, pos));
    }

    @Test
    void memoryIsSavedAndLoadedBack() throws Exception {
        Path world;
        UUID uuid;
        Path file;
        try (GameHarness game = new GameHarness(1L, false)) {
            world = game.worldDir;
            Path dir = world.resolve("data/x6c6f617468696e67/player_memory");
            assertTrue(Files.isDirectory(dir));
            ServerPlayer player = game.join("Alex");
            uuid = player.getUUID();
            file = dir.resolve(uuid + ".dat");
            mine(game, player);
            // Mining alone does not write the file; only the autosave after 200 ticks does.
            assertFalse(Files.exists(file));
            game.ticks(200);
            assertEquals(1, mined(file));
            mine(game, player);
            PlayerMemory m = PlayerMemoryStore.get(player);
            // One field is set in each memory module, so the round trip covers every one of them.
            m.violence.totalHurts = 3;
            m.social.trades = 2;
            m.items.recordEaten(Identifier.parse("minecraft:bread"));
            m.sleep.lastBedPos = new BlockPos(1, 2, 3);
            m.dimension.setEntered(DimensionId.VOID_STREET, true);
            m.you.anger = 7;
            m.hollowVillager.hollowEntityId = uuid;
            m.theWorldNoticesYou.awareness = 9;
            // Stop must write the file, since the second mine is only seen in the file after it.
            game.stop();
            assertEquals(2, mined(file));
        }
        // Read between the two runs, so this is exactly what stop wrote.
        CompoundTag saved = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        try (GameHarness game = new GameHarness(world, 1L, false)) {
            PlayerMemory m = PlayerMemoryStore.get(uuid);
            assertEquals(9, m.theWorldNoticesYou.awareness);
            // Whole-tag equality catches any field that loads back wrong or is not saved.
            assertEquals(saved, m.save());
        }
    }
}
