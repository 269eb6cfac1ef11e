// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

/** The shape of a level: its lowest y, its height, and the clock it follows (if any). */
public record DimensionType(int minY, int height, Optional<Holder<WorldClock>> defaultClock) {
}
