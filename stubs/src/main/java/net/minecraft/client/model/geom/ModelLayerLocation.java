// Stand-in for Minecraft, not the real game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names one model layer: a model id and a layer name such as "main". */
public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
