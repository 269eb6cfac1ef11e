// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom.builders;

/** How far a box grows beyond its size on each side, per axis (in model pixels). */
public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0);

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    /** This deformation grown by a further amount on every axis. */
    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
