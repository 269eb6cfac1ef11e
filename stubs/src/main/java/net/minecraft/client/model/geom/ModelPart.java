// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.geom.builders.CubeListBuilder;

/**
 * A baked model part: boxes, a pose (pivot in model pixels, rotation in radians, scale) and named
 * children that move with it.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Sets the pose this part starts with and returns to on resetPose. */
    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        resetPose();
    }

    /** Puts this part and all its children back to their initial pose, unscaled. */
    public void resetPose() {
        x = initialPose.x();
        y = initialPose.y();
        z = initialPose.z();
        xRot = initialPose.xRot();
        yRot = initialPose.yRot();
        zRot = initialPose.zRot();
        xScale = 1;
        yScale = 1;
        zScale = 1;
        children.values().forEach(ModelPart::resetPose);
    }

    /** Draws the boxes of this part and its children as quads, four vertices each. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        poseStack.pushPose();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        poseStack.rotateZYX(zRot, yRot, xRot);
        poseStack.scale(xScale, yScale, zScale);
        PoseStack.Pose pose = poseStack.last();
        for (Cube cube : cubes) {
            for (float[] quad : cube.quads) {
                for (int i = 0; i < 4; i++) {
                    buffer.addVertex(pose, quad[i * 5] / 16.0F, quad[i * 5 + 1] / 16.0F, quad[i * 5 + 2] / 16.0F)
                            .setColor(255, 255, 255, 255)
                            .setUv(quad[i * 5 + 3], quad[i * 5 + 4])
                            .setOverlay(overlay)
                            .setLight(light)
                            .setNormal(pose, quad[20], quad[21], quad[22]);
                }
            }
        }
        children.values().forEach(child -> child.render(poseStack, buffer, light, overlay));
        poseStack.popPose();
    }

    /**
     * A baked box: six quads. Each quad is four corners of x, y, z, u, v followed by the normal.
     * Faces are unwrapped the usual way from the texture offset: top and bottom in the first
     * depth-high row, then the west, north, east and south sides below them.
     */
    public static final class Cube {
        // Corner indices (bit 0: max x, bit 1: max y, bit 2: max z) of each face, seen from outside.
        private static final int[][] FACES = {
                {0, 1, 5, 4}, {2, 3, 7, 6}, {4, 0, 2, 6}, {0, 1, 3, 2}, {1, 5, 7, 3}, {5, 4, 6, 7}};
        private static final float[][] NORMALS = {
                {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};

        final float[][] quads = new float[6][];

        public Cube(CubeListBuilder.CubeDefinition box, int textureWidth, int textureHeight) {
            float gx = box.deformation().growX();
            float gy = box.deformation().growY();
            float gz = box.deformation().growZ();
            float[] min = {box.x() - gx, box.y() - gy, box.z() - gz};
            float[] max = {box.x() + box.width() + gx, box.y() + box.height() + gy, box.z() + box.depth() + gz};
            float u = box.texU();
            float v = box.texV();
            float w = box.width();
            float h = box.height();
            float d = box.depth();
            // u0, v0, u1, v1 of each face in texture pixels, in the order of FACES.
            float[][] uvs = {
                    {u + d, v, u + d + w, v + d},
                    {u + d + w, v, u + d + 2 * w, v + d},
                    {u, v + d, u + d, v + d + h},
                    {u + d, v + d, u + d + w, v + d + h},
                    {u + d + w, v + d, u + 2 * d + w, v + d + h},
                    {u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h}};
            for (int face = 0; face < 6; face++) {
                float[] quad = new float[23];
                float[] uv = uvs[face];
                float[][] cornerUv = {{uv[0], uv[1]}, {uv[2], uv[1]}, {uv[2], uv[3]}, {uv[0], uv[3]}};
                for (int i = 0; i < 4; i++) {
                    int corner = FACES[face][i];
                    quad[i * 5] = (corner & 1) != 0 ? max[0] : min[0];
                    quad[i * 5 + 1] = (corner & 2) != 0 ? max[1] : min[1];
                    quad[i * 5 + 2] = (corner & 4) != 0 ? max[2] : min[2];
                    quad[i * 5 + 3] = cornerUv[i][0] / textureWidth;
                    quad[i * 5 + 4] = cornerUv[i][1] / textureHeight;
                }
                System.arraycopy(NORMALS[face], 0, quad, 20, 3);
                quads[face] = quad;
            }
        }
    }
}
