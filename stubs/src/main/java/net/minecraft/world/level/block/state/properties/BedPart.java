// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state.properties;

/** The half of a bed. */
public enum BedPart {
    FOOT, HEAD
}
