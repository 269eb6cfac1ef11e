// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u in the low 16 bits, v in the high 16 bits). */
public final class OverlayTexture {
    /** u 0, v 10: no hurt tint and no white flash. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
