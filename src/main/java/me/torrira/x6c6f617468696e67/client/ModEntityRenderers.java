/*
 * Links each of the three custom entity types to the renderer constructor the client uses to draw
 * it; this must run on the client before those entities are rendered.
 */
package me.torrira.x6c6f617468696e67.client;

import me.torrira.x6c6f617468696e67.client.entities.tallwitness.TallWitnessRenderer;
import me.torrira.x6c6f617468696e67.client.entities.you.YouRenderer;
import me.torrira.x6c6f617468696e67.entities.ModEntities;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.VillagerRenderer;

public class ModEntityRenderers {

    public static void registerAll() {
        EntityRenderers.register(ModEntities.YOU, YouRenderer::new);
        // The hollow villager is drawn with the game's own villager renderer rather than a custom
        // one.
        EntityRenderers.register(ModEntities.HOLLOW_VILLAGER, VillagerRenderer::new);
        EntityRenderers.register(ModEntities.TALL_WITNESS, TallWitnessRenderer::new);
    }
}
