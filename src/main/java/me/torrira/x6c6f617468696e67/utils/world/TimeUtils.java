/*
 * Reads world time from the level's default clock and derives the day count and day or night from
 * it; a level without a default clock reads as tick 0.
 */
package me.torrira.x6c6f617468696e67.utils.world;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;

public class TimeUtils {

    public static Holder<WorldClock> getWorldClock(ServerLevel level) {
        return level.dimensionTypeRegistration()
                .value()
                .defaultClock()
                .orElse(null);
    }

    public static ServerClockManager getClockManager(ServerLevel level) {
        return level.getServer().clockManager();
    }

    /**
     * Returns 0 when the dimension type has no default clock, so such a level reads as day number
     * 1 and as daytime.
     */
    public static long getWorldClockTime(ServerLevel level) {
        Holder<WorldClock> clock = getWorldClock(level);

        if (clock == null) {
            return 0L;
        }

        return getClockManager(level).getTotalTicks(clock);
    }

    public static long getTotalServerTicks(ServerLevel level) {
        return getWorldClockTime(level);
    }

    /**
     * For example, 50000 ticks gives index 2, which is day number 3.
     */
    public static long getCurrentWorldDayIndex(ServerLevel level) {
        return getTotalServerTicks(level) / 24000L;
    }

    public static long getCurrentWorldDayNumber(ServerLevel level) {
        return getCurrentWorldDayIndex(level) + 1L;
    }

    /**
     * A day is 24000 ticks, and ticks 0 to 12999 and 23000 to 23999 count as day; for example,
     * 37000 leaves 13000, which is night.
     */
    public static boolean isDay(ServerLevel level) {
        long timeOfDay = getTotalServerTicks(level) % 24000L;
        return timeOfDay < 13000L || timeOfDay >= 23000L;
    }
}
