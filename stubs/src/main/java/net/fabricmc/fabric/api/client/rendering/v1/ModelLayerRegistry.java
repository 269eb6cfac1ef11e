// Stand-in for Fabric API, not the real one.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Lets mods add model layers; the game's model set bakes them with the vanilla ones. */
public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {
    }

    /** Registers how to build the layer's definition. */
    public static synchronized void registerModelLayer(ModelLayerLocation layer, Supplier<LayerDefinition> provider) {
        if (LAYERS.putIfAbsent(layer, provider) != null) {
            throw new IllegalArgumentException("Model layer " + layer + " is already registered");
        }
    }

    /** Stand-in: every registered layer with its provider. */
    public static synchronized Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
        return Map.copyOf(LAYERS);
    }
}
