/*
 * Data generation entry point; it creates one pack and adds no providers to it here.
 */
package me.torrira.x6c6f617468696e67.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class LoathingDataGenerator implements DataGeneratorEntrypoint {
	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
		// The returned pack is not used, so nothing is written into it.
		fabricDataGenerator.createPack();
	}
}
