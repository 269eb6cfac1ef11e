// Stand-in for Minecraft, not the real game.
package net.minecraft.world;

/** The hand used for an action. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
