// Stand-in for Minecraft, not the real game.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Which point of an entity looks at something. */
public final class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    /** The feet or the eyes of an entity. */
    public enum Anchor {
        FEET, EYES;

        /** The point of the entity this anchor names. */
        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
