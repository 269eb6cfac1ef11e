// Stand-in for Minecraft, not the real game.
package net.minecraft.commands.arguments;

/** Which point of an entity looks at something. */
public final class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    /** The feet or the eyes of an entity. */
    public enum Anchor {
        FEET, EYES
    }
}
