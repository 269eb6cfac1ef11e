/*
 * Draws the tall witness mob with one fixed texture on a model baked from its own layer, shrunk to
 * 0.08 of its size on every axis. Each frame, extractRenderState copies the entity into a
 * TallWitnessRenderState, which includes an age built from the tick count and the partial tick.
 * scale then pushes the shrink before the parent's own scaling runs.
 */
package me.torrira.x6c6f617468696e67.client.entities.tallwitness;

import com.mojang.blaze3d.vertex.PoseStack;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.client.ModModelLayers;
import me.torrira.x6c6f617468696e67.entities.tallwitness.TallWitnessEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public class TallWitnessRenderer extends MobRenderer<TallWitnessEntity, TallWitnessRenderState, TallWitnessModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "textures/entity/tall_witness/front.png");
    public static final float MODEL_SCALE = 0.08f;

    public TallWitnessRenderer(
            EntityRendererProvider.Context context
    ) {
        // The trailing 0 is the shadow radius, so this mob casts no shadow.
        super(
                context,
                new TallWitnessModel(
                        context.bakeLayer(ModModelLayers.TALL_WITNESS)
                ),
                0
        );
    }

    @Override
    public @NonNull TallWitnessRenderState createRenderState() {
        return new TallWitnessRenderState();
    }

    @Override
    public void extractRenderState(@NonNull TallWitnessEntity entity, @NonNull TallWitnessRenderState state, float tickProgress) {
        super.extractRenderState(entity, state, tickProgress);
        // Adding the partial tick gives an age that moves smoothly between ticks; tickCount 40
        // with tickProgress 0.25 gives 40.25.
        state.age = entity.tickCount + tickProgress;
    }

    @Override
    public Identifier getTextureLocation(TallWitnessRenderState state) {
        return TEXTURE;
    }

    @Override
    protected void scale(@NonNull TallWitnessRenderState state, PoseStack matrixStack) {
        float scale = MODEL_SCALE;
        // The shrink goes onto the pose stack before the parent's scale call, so any scaling the
        // parent adds is multiplied by 0.08.
        matrixStack.scale(scale, scale, scale);
        super.scale(state, matrixStack);
    }
}
