// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The layer definitions by layer location; renderers bake their models from it. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = Map.copyOf(roots);
    }

    /** Stand-in: the vanilla layers (player 64x64, villager) plus every layer mods registered. */
    public static EntityModelSet vanilla() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64));
        roots.put(ModelLayers.VILLAGER, VillagerModel.createBodyModel());
        ModelLayerRegistry.layers().forEach((layer, provider) -> roots.put(layer, provider.get()));
        return new EntityModelSet(roots);
    }

    /** A new ModelPart tree for the layer. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.bakeRoot();
    }
}
