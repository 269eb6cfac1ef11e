/*
 * Checks the night "exhale": two nearby targets, a door and a chest, never trigger it, but adding
 * glass as a third target does. nightUntilBlinded holds the default clock at 14000 (night) every
 * tick and stops at the first new blindness line in the "effect" trace. After the exhale the test
 * reads the traces for blindness, the opened door, the chest and glass sounds, the overlay and
 * chat text and one cloth rustle, and it reads awareness from PlayerMemoryStore. A last night run
 * checks the cooldown.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J15: at night near 3+ doors/chests/glass the house exhales once, then cools down. */
class J15HouseExhalesTest {

    private static long count(String category, String text) {
        // Minecraft formatting codes are a "§" plus one character; removing them lets plain text
        // such as "*breathe in*" match styled lines.
        return GameHarness.trace(category).stream().map(l -> l.replaceAll("§.", "")).filter(l -> l.contains(text)).count();
    }

    /** Runs up to limit night ticks; true once the player got blinded again. */
    private static boolean nightUntilBlinded(GameHarness game, int limit) {
        // The count taken before the loop is the baseline, and the loop stops on the first tick
        // that adds a blindness line.
        long before = count("effect", "blindness");
        var clock = game.server.overworld().dimensionTypeRegistration().value().defaultClock().orElseThrow();
        for (int i = 0; i < limit && count("effect", "blindness") == before; i++) {
            // The clock is reset to 14000 before every tick, so even a 12000-tick run never
            // reaches morning.
            game.server.clockManager().setTotalTicks(clock, 14000);
            game.ticks(1);
        }
        return count("effect", "blindness") > before;
    }

    @Test
    void exhalesOnceNearThreeTargetsAtNight() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            level.setBlock(new BlockPos(3, 64, 0), Blocks.OAK_DOOR.defaultBlockState(), 3);
            level.setBlock(new BlockPos(-3, 64, 0), Blocks.CHEST.defaultBlockState(), 3);
            game.ticks(100);
            // With only two targets, 4000 night ticks must pass with no new blindness.
            assertFalse(nightUntilBlinded(game, 4000), "two targets");
            level.setBlock(new BlockPos(0, 64, 3), Blocks.GLASS.defaultBlockState(), 3);
            assertTrue(nightUntilBlinded(game, 12000));
            game.ticks(300);
            // The count of 240 is the number of blindness lines in the whole trace, not a count of
            // exhales.
            assertEquals(240, count("effect", "blindness"));
            // The door shows up in the "block" trace with open=true.
            assertTrue(count("block", "oak_door[facing=north,open=true") > 0);
            assertTrue(count("sound", "block.chest.open blocks") > 0 && count("sound", "block.glass.break") > 0);
            // These are lower bounds because the overlay and chat lines repeat many times during
            // one exhale.
            assertTrue(count("overlay", "It's all in my head.") > 30 && count("chat", "*breathe in*") > 3);
            assertEquals(1, count("sound", "all.cloth_rustle"));
            // One exhale leaves awareness at exactly 10 in the memory that PlayerMemoryStore holds
            // for this player.
            assertEquals(10, PlayerMemoryStore.get(player).theWorldNoticesYou.awareness);
            // All three targets are still in place, so no blindness during 8000 more night ticks
            // shows the cooldown.
            assertFalse(nightUntilBlinded(game, 8000), "cooldown");
        }
    }
}
