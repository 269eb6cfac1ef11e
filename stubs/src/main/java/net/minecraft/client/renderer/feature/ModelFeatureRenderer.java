// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;

/** Draws submitted models into vertices. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** Stand-in: draws the model as posed now, under the stack's pose, and returns its vertices. */
    public static VertexConsumer render(EntityModel<?> model, PoseStack poseStack, int light, int overlay) {
        VertexConsumer buffer = new VertexConsumer();
        model.renderToBuffer(poseStack, buffer, light, overlay);
        return buffer;
    }

    /** How far a block being broken is cracked (0 to 9). */
    public record CrumblingOverlay(int progress) {
    }
}
