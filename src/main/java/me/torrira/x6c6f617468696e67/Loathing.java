package me.torrira.x6c6f617468696e67;

import me.torrira.x6c6f617468696e67.blocks.ModBlockEntities;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.gameevents.LoathingMemoryEvents;
import me.torrira.x6c6f617468696e67.items.ModItems;
import me.torrira.x6c6f617468696e67.sound.ModSounds;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point. Everything registered here must be done during initialization, before any
 * world loads.
 */
public class Loathing implements ModInitializer {
	/**
	 * Namespace for every identifier and the logger name. It is not final, but changing it after
	 * class load would not rename the logger or anything already registered.
	 */
	public static String MOD_ID = "x6c6f617468696e67";

	// This logger is used to write text to the console and the log file.
	// It is considered best practice to use your mod id as the logger's name.
	// That way, it's clear which mod wrote info, warnings, and errors.
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Prints a console line to stdout only. It touches no registry.
		bigTittyFunction();

		ModEntities.registerAll();
		// registerAll is empty. Calling it forces the class to load, and that runs the static
		// field initializers that register QMARK and PICTURE.
		ModBlocks.registerAll();
		ModBlockEntities.registerAll();
		ModItems.registerAll();
		ModSounds.registerAll();
		ModDimensions.registerAll();
		LoathingMemoryEvents.register();
	}

	public static void bigTittyFunction() {
		System.out.println("Hey! I see you decompiling/debugging my mod huh? I don't mind at all! Just prepare because"
				+ " it's not my best dev work, there are lots of duplicate methods, and lots or rookie stuff since I'm not that good"
				+ " with Java and it's my first serious Fabric mod,"
				+ " don't worry, I dont usually code like this in C/C++ or other languages I know better."
				+ " Other than that, enjoy! I might upload this mod to GitHub when I'll eventually cleanup and fix the code."
				+ " Oh and check my GitHub btw! https://code.example/modmaker/");
	}
}
