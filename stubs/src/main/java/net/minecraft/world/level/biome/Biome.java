// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.biome;

/** A biome; the stand-in only knows biomes by their registry id and tags. */
public final class Biome {
}
