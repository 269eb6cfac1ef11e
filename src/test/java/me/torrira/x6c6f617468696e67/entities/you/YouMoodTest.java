/*
 * Checks YouMood's rules against one shared harness player: pressure built from a fresh
 * PlayerMemory, the fallback and rolled spawn states, the two routes to hunting, and the anger
 * caps. Every case builds its own memory through memory(anger, setup), so cases share only the
 * player and the game time captured in boot. No test ticks the game after boot, so the level time
 * stays equal to now while every assertion runs, and the recency windows can be probed to the
 * exact tick.
 */
package me.torrira.x6c6f617468696e67.entities.you;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.function.Consumer;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.YouMemory;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** YouMood rules (J9, J10): pressure bonuses and clamp, state tiers, the two hunt routes, anger caps. */
class YouMoodTest {
    /**
     * Started once in boot and stopped once in stop; every test in the class runs against this one
     * world.
     */
    private static GameHarness game;
    private static ServerPlayer player;
    /**
     * Game time read once after the warm-up; tests set the lastAttackTime, lastDenialTime and
     * lastSeenTime fields relative to it.
     */
    private static long now;

    @BeforeAll
    static void boot() {
        game = new GameHarness(1L, false);
        player = game.join("Mood");
        // The 1300-tick warm-up puts the game time above 1201, so the oldest timestamp any case
        // uses, now minus 1201, stays positive.
        game.ticks(1300);
        now = player.level().getGameTime();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Sets anger before running setup, so a setup may still overwrite it; the random UUID gives a
     * memory object apart from the joined player's own.
     */
    private static PlayerMemory memory(int anger, Consumer<PlayerMemory> setup) {
        PlayerMemory memory = new PlayerMemory(UUID.randomUUID());
        memory.you.anger = anger;
        setup.accept(memory);
        return memory;
    }

    private static int pressure(int anger, Consumer<PlayerMemory> setup) {
        return YouMood.pressure(memory(anger, setup), player);
    }

    private static boolean hunts(int anger, Consumer<PlayerMemory> setup) {
        return YouMood.canHunt(memory(anger, setup), player);
    }

    @Test
    void pressureAddsCappedBonusesInTheirWindowsAndClamps() {
        // With stale timestamps, three attacks and five denials lift anger 40 to 51, so those two
        // counts add 11 between them.
        assertEquals(51, pressure(40, m -> { m.you.attackCount = 3; m.you.denialCount = 5; }));
        // Pushes every count far past any cap and stamps every last time with now, so each bonus
        // sits at its cap and inside its window.
        Consumer<PlayerMemory> all = m -> {
            YouMemory y = m.you;
            y.attackCount = y.denialCount = y.seenCount = y.killAttempts = 1000;
            y.lastAttackTime = y.lastDenialTime = y.lastSeenTime = now;
            m.violence.friendlyKills = m.violence.animalKills = m.violence.playerKills = 1000;
            m.sleep.nightmares = 1000;
        };
        // At anger 0 the capped bonuses total 86; at anger 15 the next line gives 15 + 86 = 101,
        // clamped to 100.
        assertEquals(86, pressure(0, all));
        assertEquals(100, pressure(15, all));
        // An attack exactly 600 ticks old and a denial and sighting exactly 1200 ticks old still
        // count, together 20; one tick older, as checked next, they add nothing, so both window
        // edges are inclusive.
        assertEquals(20, pressure(0, m -> { m.you.lastAttackTime = now - 600; m.you.lastDenialTime = m.you.lastSeenTime = now - 1200; }));
        assertEquals(0, pressure(0, m -> { m.you.lastAttackTime = now - 601; m.you.lastDenialTime = m.you.lastSeenTime = now - 1201; }));
    }

    @Test
    void statesFollowThePressureTiersAndTheRoll() {
        // Anger and expected state in pairs, each tier probed just below and at its edge: 18
        // starts WATCHING, 38 FOLLOWING, 62 COPYING and 80 THREATENING.
        String fallback = "17 BEHIND 18 WATCHING 37 WATCHING 38 FOLLOWING 61 FOLLOWING 62 COPYING 79 COPYING 80 THREATENING 100 THREATENING";
        String[] f = fallback.split(" ");
        for (int i = 0; i < f.length; i += 2) {
            // The anger string is the failure message, so a broken tier names its own value.
            assertEquals(YouState.valueOf(f[i + 1]), YouMood.chooseFallbackState(memory(Integer.parseInt(f[i]), m -> { }), player), f[i]);
        }
        // Triples of anger, roll and state; the roll is passed in, so the choice is deterministic.
        // At anger 20, for example, a roll of .3499 gives BEHIND, .35 WATCHING and .70 FOLLOWING.
        String spawn = "19 .7499 BEHIND 19 .75 WATCHING 20 .3499 BEHIND 20 .35 WATCHING 20 .70 FOLLOWING 44 .80 FOLLOWING"
                + " 45 .1999 BEHIND 45 .20 WATCHING 45 .45 FOLLOWING 45 .80 COPYING 65 .85 COPYING 66 .1499 BEHIND"
                + " 66 .15 WATCHING 66 .35 FOLLOWING 66 .60 COPYING 66 .85 THREATENING 84 .85 THREATENING 85 .0999 BEHIND"
                + " 85 .10 WATCHING 85 .25 COPYING 85 .50 THREATENING";
        String[] s = spawn.split(" ");
        for (int i = 0; i < s.length; i += 3) {
            PlayerMemory memory = memory(Integer.parseInt(s[i]), m -> { });
            assertEquals(YouState.valueOf(s[i + 2]), YouMood.chooseSpawnState(memory, player, Float.parseFloat(s[i + 1])), s[i] + " " + s[i + 1]);
        }
        // Anger 86 with three attacks meets the first hunt route, so the fallback skips the tiers
        // and goes straight to HUNTING.
        PlayerMemory hunter = memory(86, m -> m.you.attackCount = 3);
        assertEquals(YouState.HUNTING, YouMood.chooseFallbackState(hunter, player));
        // For a hunter the spawn roll never gives BEHIND or FOLLOWING: below .10 gives WATCHING,
        // then COPYING from .10, THREATENING from .25 and HUNTING from .45.
        float[] rolls = {0.0999F, 0.10F, 0.25F, 0.45F};
        YouState[] states = {YouState.WATCHING, YouState.COPYING, YouState.THREATENING, YouState.HUNTING};
        for (int i = 0; i < rolls.length; i++) {
            assertEquals(states[i], YouMood.chooseSpawnState(hunter, player, rolls[i]));
        }
    }

    @Test
    void huntNeedsPressureAngerAndAnOffense() {
        // First route: pressure 92 and anger 75 with one provocation.
        assertTrue(hunts(86, m -> m.you.attackCount = 3));
        // Three old attacks add 6, so anger 86 reaches the pressure of 92 and anger 85 stops at
        // 91.
        assertFalse(hunts(85, m -> m.you.attackCount = 3));
        assertTrue(hunts(75, m -> { m.you.attackCount = 3; m.you.killAttempts = 2; m.you.seenCount = 2; }));
        // Anger 74 fails even with more sightings raising pressure, so the anger floor of 75 holds
        // on its own.
        assertFalse(hunts(74, m -> { m.you.attackCount = 3; m.you.killAttempts = 2; m.you.seenCount = 4; }));
        // Two attacks qualify here with the last one at now; the next case, with no recent time,
        // fails even at anger 88.
        assertTrue(hunts(82, m -> { m.you.attackCount = 2; m.you.lastAttackTime = now; }));
        assertFalse(hunts(88, m -> m.you.attackCount = 2));
        assertTrue(hunts(78, m -> { m.you.denialCount = 8; m.you.lastDenialTime = now; }));
        // Hurting friendly mobs, players or, even once, an animal ally also counts as the
        // provocation.
        assertTrue(hunts(82, m -> m.violence.friendlyHurts = 20));
        assertTrue(hunts(84, m -> m.violence.playerHurts = 8));
        assertTrue(hunts(89, m -> m.violence.animalAllyHurts = 1));
        assertTrue(hunts(87, m -> m.you.killAttempts = 1));
        assertFalse(hunts(79, m -> { m.you.killAttempts = 1; m.you.seenCount = 16; m.you.denialCount = 2; }));
        // Anger 92 with no offense at all never hunts, whatever the pressure.
        assertFalse(hunts(92, m -> { }));
        // Second route: anger and pressure 97 with any earlier offense.
        assertTrue(hunts(97, m -> m.you.attackCount = 1));
        // For the second route, three denials count as an earlier offense and two do not; anger 96
        // falls short.
        assertTrue(hunts(97, m -> m.you.denialCount = 3));
        assertFalse(hunts(97, m -> m.you.denialCount = 2));
        assertFalse(hunts(96, m -> m.you.attackCount = 1));
    }

    @Test
    void angerCapsBoundEveryGain() {
        // Caps in YouActionContext ordinal order, so adding or reordering a context means updating
        // this array.
        int[] passive = {40, 35, 35, 45, 35, 35, 60, 35, 45, 60, 60, 40, 40};
        for (YouActionContext context : YouActionContext.values()) {
            assertEquals(passive[context.ordinal()], YouMood.passiveAngerCap(context), context.name());
        }
        // The denial cap is 80, 88 with the flag set, 92 with the flag and an attack; eight
        // denials raise it to 95 only when anger is above 75.
        assertEquals(80, YouMood.denialAngerCap(memory(0, m -> { }), false));
        assertEquals(88, YouMood.denialAngerCap(memory(0, m -> { }), true));
        assertEquals(92, YouMood.denialAngerCap(memory(0, m -> m.you.attackCount = 1), true));
        assertEquals(95, YouMood.denialAngerCap(memory(76, m -> m.you.denialCount = 8), false));
        assertEquals(80, YouMood.denialAngerCap(memory(75, m -> m.you.denialCount = 8), false));
        // Two caps per MobDisposition in ordinal order: flag false, then flag true.
        int[] violence = {25, 25, 80, 90, 80, 90, 45, 55, 65, 75, 45, 55, 80, 90, 45, 55};
        for (MobDisposition disposition : MobDisposition.values()) {
            assertEquals(violence[disposition.ordinal() * 2], YouMood.violenceAngerCap(disposition, false), disposition.name());
            assertEquals(violence[disposition.ordinal() * 2 + 1], YouMood.violenceAngerCap(disposition, true), disposition.name());
        }
        // 68 + 5 is held at the cap of 70 and returns true; a gain already at the cap, a negative
        // gain or a cap below the current anger returns false and leaves anger at 70.
        YouMemory you = new YouMemory();
        you.anger = 68;
        assertTrue(YouMood.addCappedAnger(you, 5, 70));
        assertEquals(70, you.anger);
        assertFalse(YouMood.addCappedAnger(you, 5, 70));
        assertFalse(YouMood.addCappedAnger(you, -5, 90));
        assertFalse(YouMood.addCappedAnger(you, 5, 60));
        assertEquals(70, you.anger);
    }
}
