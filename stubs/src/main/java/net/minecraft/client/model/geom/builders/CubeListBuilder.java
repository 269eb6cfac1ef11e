// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects the boxes of one model part, each with its texture offset. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /** Texture position (in texture pixels) of the next boxes' unwrapped faces. */
    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /** A box from (x, y, z) of the given size, in model pixels (1/16 block; y points down). */
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, deformation));
        return this;
    }

    /** Stand-in: the boxes added so far. */
    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }

    /** Stand-in: one box before baking. */
    public record CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height,
            float depth, CubeDeformation deformation) {
    }
}
