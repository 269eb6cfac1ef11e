// Stand-in for Minecraft, not the real game.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives vertices. The stand-in draws nothing on screen: it records every vertex (position
 * after the pose, texture coordinates, colour, light, normal) so what was drawn can be read back.
 */
public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /** Starts a vertex at (x, y, z) moved by the pose. */
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] p = pose.transform(x, y, z);
        Vertex vertex = new Vertex();
        vertex.x = p[0];
        vertex.y = p[1];
        vertex.z = p[2];
        vertices.add(vertex);
        return this;
    }

    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current().color = (alpha << 24) | (red << 16) | (green << 8) | blue;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        current().overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        current().light = light;
        return this;
    }

    /** Sets the normal, turned by the pose. */
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current().normal = pose.transformNormal(x, y, z);
        return this;
    }

    /** Stand-in: every vertex received so far, in order (four per quad). */
    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("No vertex started");
        }
        return vertices.getLast();
    }

    /** Stand-in: one recorded vertex. */
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public float u;
        public float v;
        public int color = -1;
        public int overlay;
        public int light;
        public float[] normal = {0, 1, 0};
    }
}
