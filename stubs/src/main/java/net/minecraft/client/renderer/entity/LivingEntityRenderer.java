// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity as one model with one texture, turned to its body yaw. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState,
        M extends EntityModel<? super S>> extends EntityRenderer<T, S> {
    private static final float DEG = (float) (Math.PI / 180);
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public abstract Identifier getTextureLocation(S state);

    /** Adds body yaw, head look relative to the body and pitch. */
    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.yHeadRot - entity.yBodyRot;
        state.xRot = entity.getXRot();
    }

    /** Scales the pose stack by the state's size scale; subclasses add their own scaling. */
    protected void scale(S state, PoseStack poseStack) {
        poseStack.scale(state.scale, state.scale, state.scale);
    }

    /**
     * Turns to the body yaw, applies scale, flips into model space (y down, feet at 24 model
     * pixels), poses the model from the state and submits it with the state's texture.
     */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.rotateZYX(0, (180.0F - state.bodyRot) * DEG, 0);
        scale(state, poseStack);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        collector.submitModel(model, poseStack, RenderTypes.entityCutoutNoCull(getTextureLocation(state)),
                state.lightCoords, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
