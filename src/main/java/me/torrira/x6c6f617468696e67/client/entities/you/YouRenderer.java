/*
 * Renders the "you" mob on the player model layer, wearing a warped copy of the skin of whichever
 * client-side player is closest. Each frame, extractRenderState finds that player and asks
 * YouTextureDistorter for the distorted texture, which is cached per skin id. It stores that
 * texture together with the age and seed that YouModel animates from. When there is no level or no
 * player, the default wide player skin is used instead.
 */
package me.torrira.x6c6f617468696e67.client.entities.you;

import me.torrira.x6c6f617468696e67.entities.you.YouEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public class YouRenderer extends MobRenderer<YouEntity, YouRenderState, YouModel> {
    private static final Identifier FALLBACK_TEXTURE = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public YouRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius.
        super(
                context,
                new YouModel(context.bakeLayer(ModelLayers.PLAYER)),
                0.5f
        );
    }

    @Override
    public @NonNull YouRenderState createRenderState() {
        return new YouRenderState();
    }

    @Override
    public void extractRenderState(@NonNull YouEntity entity, @NonNull YouRenderState state, float tickProgress) {
        super.extractRenderState(entity, state, tickProgress);

        // The nearest player is worked out again every frame, so the worn skin switches as soon as
        // another player becomes closer.
        AbstractClientPlayer player = getClosestPlayer(entity);
        if (player != null) {
            Identifier playerSkin = player.getSkin().body().texturePath();
            state.texture = YouTextureDistorter.getOrCreateDistortedTexture(playerSkin);
        } else {
            state.texture = FALLBACK_TEXTURE;
        }

        state.age = entity.tickCount + tickProgress;
        // Multiplying the entity id by 13.37 gives each entity its own phase offset; id 10 gives a
        // seed of 133.7.
        state.distortionSeed = entity.getId() * 13.37f;
    }

    @Override
    public Identifier getTextureLocation(YouRenderState state) {
        // Covers a state whose texture was never set.
        return state.texture != null ? state.texture : FALLBACK_TEXTURE;
    }

    /**
     * Linear scan of the level's players by squared distance, which ranks them the same as real
     * distance without a square root. Because the comparison is strictly less-than, the first of
     * several equally near players wins. Returns null when there is no level or the player list is
     * empty.
     */
    private AbstractClientPlayer getClosestPlayer(YouEntity entity) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return null;

        AbstractClientPlayer closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (AbstractClientPlayer player : client.level.players()) {
            double dist = player.distanceToSqr(entity);
            if (dist < closestDistance) {
                closestDistance = dist;
                closest = player;
            }
        }

        return closest;
    }
}
