// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

/** Where a living entity holds or wears a stack. */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, HEAD
}
