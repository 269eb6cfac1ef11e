// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

/** Teleport coordinates that are taken relative to the current ones (the mod passes none). */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
