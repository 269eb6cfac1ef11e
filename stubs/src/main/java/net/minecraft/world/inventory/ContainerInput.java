// Stand-in for Minecraft, not the real game.
package net.minecraft.world.inventory;

/** How a menu slot was clicked. */
public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
