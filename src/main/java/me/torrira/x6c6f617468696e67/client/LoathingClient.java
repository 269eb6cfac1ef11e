package me.torrira.x6c6f617468696e67.client;

import me.torrira.x6c6f617468696e67.blocks.ModBlockEntities;
import me.torrira.x6c6f617468696e67.client.blocks.pictureblock.PictureBlockEntityRenderer;
import me.torrira.x6c6f617468696e67.client.blocks.pictureblock.PictureClientImages;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;

/**
 * Client entry point. It registers model layers, renderers and picture images.
 */
public class LoathingClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ModModelLayers.registerAll();
		ModEntityRenderers.registerAll();

		// Set up the picture images used by the picture block renderer.
		PictureClientImages.initialize();

		// Start AFTER init so the thread never races initialize()
		RandomBlockImageThread pickRandomThread = new RandomBlockImageThread();
		// Not joined. Initialization returns while pickRandom may still run, so readers of its
		// result must cope with it not being ready yet.
		pickRandomThread.start();

		// The game builds the picture block renderer from this factory for every PICTURE block
		// entity.
		BlockEntityRenderers.register(ModBlockEntities.PICTURE, PictureBlockEntityRenderer::new);
	}

}
