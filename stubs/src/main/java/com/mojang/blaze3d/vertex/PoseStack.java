// Stand-in for Minecraft, not the real game.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms. Each pose is an affine 3x4 matrix (row-major) applied to points. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}));
    }

    /** Saves a copy of the current pose; popPose returns to it. */
    public void pushPose() {
        poses.push(new Pose(last().m.clone()));
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        last().multiply(new float[] {1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z});
    }

    public void scale(float x, float y, float z) {
        last().multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0});
    }

    /** Stand-in: turns by z, then y, then x radians (the product Rz * Ry * Rx), as model parts turn. */
    public void rotateZYX(float z, float y, float x) {
        float cz = (float) Math.cos(z), sz = (float) Math.sin(z);
        float cy = (float) Math.cos(y), sy = (float) Math.sin(y);
        float cx = (float) Math.cos(x), sx = (float) Math.sin(x);
        last().multiply(new float[] {cz, -sz, 0, 0, sz, cz, 0, 0, 0, 0, 1, 0});
        last().multiply(new float[] {cy, 0, sy, 0, 0, 1, 0, 0, -sy, 0, cy, 0});
        last().multiply(new float[] {1, 0, 0, 0, 0, cx, -sx, 0, 0, sx, cx, 0});
    }

    /** One transform of the stack. */
    public static final class Pose {
        private final float[] m;

        private Pose(float[] m) {
            this.m = m;
        }

        /** This pose followed by a (this = this * a), both affine 3x4 row-major. */
        private void multiply(float[] a) {
            float[] r = new float[12];
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 4; col++) {
                    float sum = col == 3 ? m[row * 4 + 3] : 0;
                    for (int k = 0; k < 3; k++) {
                        sum += m[row * 4 + k] * a[k * 4 + col];
                    }
                    r[row * 4 + col] = sum;
                }
            }
            System.arraycopy(r, 0, m, 0, 12);
        }

        /** Stand-in: the point (x, y, z) after this pose. */
        public float[] transform(float x, float y, float z) {
            return new float[] {
                    m[0] * x + m[1] * y + m[2] * z + m[3],
                    m[4] * x + m[5] * y + m[6] * z + m[7],
                    m[8] * x + m[9] * y + m[10] * z + m[11]};
        }

        /** Stand-in: the direction (x, y, z) turned by this pose and made unit length. */
        public float[] transformNormal(float x, float y, float z) {
            float[] n = {m[0] * x + m[1] * y + m[2] * z, m[4] * x + m[5] * y + m[6] * z,
                    m[8] * x + m[9] * y + m[10] * z};
            float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
            if (length > 0) {
                n[0] /= length;
                n[1] /= length;
                n[2] /= length;
            }
            return n;
        }

        /** Stand-in: the uniform scale of this pose (cube root of the determinant's size). */
        public float scale() {
            double det = m[0] * (m[5] * m[10] - m[6] * m[9]) - m[1] * (m[4] * m[10] - m[6] * m[8])
                    + m[2] * (m[4] * m[9] - m[5] * m[8]);
            return (float) Math.cbrt(Math.abs(det));
        }
    }
}
