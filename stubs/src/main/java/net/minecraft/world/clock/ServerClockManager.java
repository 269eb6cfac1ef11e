// Stand-in for Minecraft, not the real game.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The server's clocks: total ticks per clock, each advanced once per server tick. */
public final class ServerClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) {
        return ticks.getOrDefault(clock.value(), 0L);
    }

    /** Stand-in: sets a clock (the launcher's "time" command). */
    public void setTotalTicks(Holder<WorldClock> clock, long total) {
        ticks.put(clock.value(), total);
    }

    /** Stand-in: advances a clock by one tick. */
    public void tick(Holder<WorldClock> clock) {
        ticks.merge(clock.value(), 1L, Long::sum);
    }
}
