// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** The vanilla model layers the stand-in has. */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation VILLAGER = main("villager");

    private ModelLayers() {
    }

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }
}
