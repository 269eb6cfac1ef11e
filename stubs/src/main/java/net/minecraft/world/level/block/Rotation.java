// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

/** How a structure is turned when placed (clockwise, seen from above). */
public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
