// Stand-in for Minecraft, not the real game.
package net.minecraft.world;

/** The outcome of using a block, item or entity. */
public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;

    /** True when the action happened (the success kinds). */
    public boolean consumesAction() {
        return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME;
    }
}
