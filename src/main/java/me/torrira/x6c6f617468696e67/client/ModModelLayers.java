/*
 * Declares the Tall Witness model layer location and registers its body layer definition with
 * Fabric. The same TALL_WITNESS constant is the key any model lookup must use to find that
 * definition, so both must keep using it.
 */
package me.torrira.x6c6f617468696e67.client;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.client.entities.tallwitness.TallWitnessModel;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public final class ModModelLayers {
    private ModModelLayers() {}

    /**
     * The location pairs the mod-namespaced "tall_witness" identifier with the "main" layer name.
     */
    public static final ModelLayerLocation TALL_WITNESS =
            new ModelLayerLocation(
                    Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "tall_witness"),
                    // Choose a layer id; "main" is standard
                    "main"
            );

    public static void registerAll() {
        // createBodyLayer is passed as a reference and supplies the layer definition for this
        // location.
        ModelLayerRegistry.registerModelLayer(TALL_WITNESS, TallWitnessModel::createBodyLayer);
    }
}
