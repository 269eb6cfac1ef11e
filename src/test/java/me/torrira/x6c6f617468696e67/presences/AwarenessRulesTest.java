package me.torrira.x6c6f617468696e67.presences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.IntSupplier;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.modules.presences.TheWorldNoticesYouMemory;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Trace;

/** TheWorldNoticesYouPresence (J13): gain cooldown, ignored gains, the 0..110 clamp and the tier bands. */
class AwarenessRulesTest {
    private GameHarness game;
    private ServerPlayer player;
    private TheWorldNoticesYouMemory world;

    /** A new world with one player of that name (the presence keeps its trackers per player). */
    private void start(String name) {
        game = new GameHarness(3L, false);
        player = game.join(name);
        world = PlayerMemoryStore.get(player).theWorldNoticesYou;
    }

    /** Lines of the category recorded since the last clear that contain the text. */
    private static long count(String category, String text) {
        return GameHarness.trace(category).stream().filter(l -> l.contains(text)).count();
    }

    /** Retries the gain every 200 ticks until one is taken; checks where it lands. */
    private void gain(int from, int amount, int expected) {
        for (int i = 0; i < 30; i++) {
            game.ticks(200);
            world.awareness = from;
            TheWorldNoticesYouPresence.addAwareness(player, amount);
            if (world.awareness != from) {
                assertEquals(expected, world.awareness);
                world.awareness = 0;
                return;
            }
        }
        throw new AssertionError("no gain taken");
    }

    /** Holds awareness at the level for the ticks, the player walking on the spot; returns what the counter saw. */
    private long hold(int awareness, int ticks, IntSupplier counter) {
        Trace.clear();
        for (int i = 0; i < ticks; i++) {
            world.awareness = awareness;
            player.setPos(0.5, 64, 0.5);
            player.setDeltaMovement(new Vec3(0.1, 0, 0));
            game.ticks(1);
        }
        return counter.getAsInt();
    }

    @Test
    void gainsWaitTheirCooldownAndAboutAThirdAreIgnored() {
        start("Gainer");
        int taken = 0;
        for (int i = 0; i < 60; i++) {
            world.awareness = 0;
            TheWorldNoticesYouPresence.addAwareness(player, 1);
            int after = world.awareness;
            taken += after;
            // Taken or ignored, the next 199 ticks take no gain.
            for (int t = 1; t < 200; t++) {
                game.ticks(1);
                TheWorldNoticesYouPresence.addAwareness(player, 1);
                assertEquals(after, world.awareness);
            }
            game.ticks(1);
        }
        assertTrue(taken > 30 && taken < 55, "taken " + taken);
        gain(105, 20, 110);
        gain(2, -3, 0);
        game.stop();
    }

    @Test
    void eachBandRunsItsOwnTier() {
        start("Banded");
        Animal cow = EntityType.COW.create(player.level());
        cow.setPos(3, 64, 3);
        player.level().addFreshEntity(cow);
        IntSupplier steps = () -> (int) count("packet", "step ambient");
        IntSupplier dark = () -> (int) count("effect", "slowness amplifier 3 for 30 ticks");
        IntSupplier stare = () -> (int) count("chat", "Even mobs hate you.");
        assertEquals(0, hold(20, 6000, dark));
        assertTrue(steps.getAsInt() > 0);
        assertEquals(0, hold(21, 8000, steps));
        assertTrue(dark.getAsInt() > 0);
        assertEquals(0, hold(39, 40, stare));
        assertEquals(1, hold(40, 40, stare));
        assertEquals(0, hold(39, 40, stare) + hold(61, 40, stare));
        assertEquals(1, hold(60, 40, stare));
        IntSupplier reveal = () -> (int) count("gamemode", "spectator");
        assertEquals(0, hold(109, 40, reveal));
        assertEquals(1, hold(110, 1, reveal));
        game.stop();
    }
}
