// Stand-in for Minecraft, not the real game.
package net.minecraft.world.phys;

/** What a ray hit: nothing, a block or an entity, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    /** The kinds of hit. */
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
