// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Collects what renderers submit for a frame. The stand-in draws each submit into a recording
 * VertexConsumer at once and keeps it, so the frame's output can be read back.
 */
public class SubmitNodeCollector {
    private final List<Submit> submits = new ArrayList<>();

    /** Submits a model as it is posed now. */
    public void submitModel(EntityModel<?> model, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        float scale = poseStack.last().scale();
        submits.add(new Submit(renderType, scale, ModelFeatureRenderer.render(model, poseStack, light, overlay)));
    }

    /** Submits geometry that the renderer writes itself, under the stack's current pose. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer buffer = new VertexConsumer();
        renderer.render(poseStack.last(), buffer);
        submits.add(new Submit(renderType, poseStack.last().scale(), buffer));
    }

    /** Stand-in: every submit so far, in order. */
    public List<Submit> submits() {
        return submits;
    }

    /** Writes vertices for one custom-geometry submit. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** Stand-in: one submit: its render type, the pose's scale when submitted, its vertices. */
    public record Submit(RenderType renderType, float poseScale, VertexConsumer vertices) {
    }
}
