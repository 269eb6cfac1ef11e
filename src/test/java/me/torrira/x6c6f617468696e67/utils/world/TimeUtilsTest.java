/*
 * Sets the overworld clock to fixed totals and checks that getTotalServerTicks echoes each one,
 * and that isDay and the day number follow. Then it checks the nether, which has no clock.
 */
package me.torrira.x6c6f617468696e67.utils.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** TimeUtils (J12, J15, J16): day and night from the overworld clock, day numbers, and levels without a clock. */
class TimeUtilsTest {

    @Test
    void dayNightAndDayNumbersFollowTheClock() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerLevel overworld = game.server.overworld();
            // The three arrays are read together by index. Ticks 13000 to 22999 of each 24000-tick
            // day are night, and the day number is total / 24000 + 1. For example, 61000 is day 3,
            // and 61000 % 24000 = 13000 is night.
            long[] totals = {0, 12999, 13000, 22999, 23000, 23999, 24000, 47999, 48000, 61000};
            boolean[] day = {true, true, false, false, true, true, true, true, true, false};
            long[] dayNumber = {1, 1, 1, 1, 1, 1, 2, 2, 3, 3};
            for (int i = 0; i < totals.length; i++) {
                game.server.clockManager().setTotalTicks(TimeUtils.getWorldClock(overworld), totals[i]);
                assertEquals(totals[i], TimeUtils.getTotalServerTicks(overworld));
                assertEquals(day[i], TimeUtils.isDay(overworld), "day at " + totals[i]);
                assertEquals(dayNumber[i], TimeUtils.getCurrentWorldDayNumber(overworld), "day number at " + totals[i]);
            }
            // The nether has no clock: time 0, so always day one and daytime.
            ServerLevel nether = game.server.getLevel(Level.NETHER);
            assertNull(TimeUtils.getWorldClock(nether));
            assertEquals(0L, TimeUtils.getWorldClockTime(nether));
            // A clock time of 0 gives 0 / 24000 + 1 = 1.
            assertEquals(1L, TimeUtils.getCurrentWorldDayNumber(nether));
            assertEquals(true, TimeUtils.isDay(nether));
        }
    }
}
