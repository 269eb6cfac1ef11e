// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

/** Marks mobs that only turn hostile when provoked. */
public interface NeutralMob {
}
