// Stand-in for Minecraft, not the real game.
package net.minecraft.world.clock;

/** A clock that counts ticks for the levels whose dimension type uses it. */
public final class WorldClock {
}
