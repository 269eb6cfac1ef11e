// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state.properties;

/** The half of a two-block-tall block (doors). */
public enum DoubleBlockHalf {
    LOWER, UPPER
}
