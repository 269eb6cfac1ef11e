// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

/** How a structure is mirrored when placed. */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK
}
