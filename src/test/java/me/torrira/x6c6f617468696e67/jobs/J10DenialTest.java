/*
 * Drives denial by chat, by looking down and by crouching while a You stands behind the player,
 * and reads the results from the memory counters and the traced effect lines. Anger and the denial
 * count carry over through the whole run, so each expected value builds on every denial before it.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.entities.you.YouEntity;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;
import standin.Trace;

/** J10: denial by chat, by looking down and by crouching; the You vanishes, freezes, staggers or ignores it. */
class J10DenialTest {

    private static YouEntity summonBehind(GameHarness game, ServerLevel level) {
        YouEntity you = ModEntities.YOU.create(level);
        you.setPos(0.5, 64, -5.5);
        level.addFreshEntity(you);
        game.ticks(1);
        return you;
    }

    /** Ticks until the next denial is counted; true when a new effect line has the given text. */
    private static boolean nextDenialShows(GameHarness game, PlayerMemory memory, String effect) {
        int count = memory.you.denialCount;
        Trace.clear();
        // The loop ends once the counter moves or after 200 ticks, and either way the effect check
        // runs on whatever the cleared trace gathered.
        for (int i = 0; i < 200 && memory.you.denialCount == count; i++) {
            game.ticks(1);
        }
        return GameHarness.trace("effect").stream().anyMatch(l -> l.contains(effect));
    }

    @Test
    void denialsAngerAndMoveTheYou() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            PlayerMemory memory = PlayerMemoryStore.get(player);
            game.ticks(10);

            YouEntity you = summonBehind(game, level);
            PlayerActions.chat(player, "nice weather today");
            // Plain chat without a denial phrase leaves the counter at 0 and the You in place.
            assertEquals(0, memory.you.denialCount);
            assertFalse(you.isRemoved());

            // Low anger and pressure: the You vanishes.
            PlayerActions.chat(player, "You're NOT real!");
            assertEquals(1, memory.you.denialCount);
            assertEquals(2, memory.you.anger);
            assertTrue(you.isRemoved());

            // Five more chat denials; with the next one and the three look-down denials later,
            // these make the final count of 10.
            for (int i = 0; i < 5; i++) {
                PlayerActions.chat(player, "go away");
            }
            you = summonBehind(game, level);
            Trace.clear();
            PlayerActions.chat(player, "you dont exist");
            // Anger rose from 2 to 50 over these six denials; at this level the You stays, and the
            // player is given weakness instead.
            assertEquals(50, memory.you.anger);
            assertTrue(GameHarness.trace("effect").stream().anyMatch(l -> l.contains("weakness amplifier 0 for 40")));
            assertFalse(you.isRemoved());

            // Looking down counts (gain 1, +6 spam); looking down while crouching counts more (2 +6 +4).
            player.setXRot(70);
            assertTrue(nextDenialShows(game, memory, "weakness amplifier 0 for 40"));
            assertEquals(57, memory.you.anger);
            player.setShiftKeyDown(true);
            // Crouching while still looking down raises anger from 57 to 69 and swaps weakness for
            // slowness.
            assertTrue(nextDenialShows(game, memory, "slowness amplifier 0 for 25"));
            assertEquals(69, memory.you.anger);
            assertTrue(nextDenialShows(game, memory, "weakness amplifier 0 for 60"));
            assertEquals(10, memory.you.denialCount);
            assertFalse(you.isRemoved());
        }
    }
}
