// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.resources.Identifier;

/** A painting picture: its size in blocks and its texture id (from painting_variant JSON). */
public record PaintingVariant(int width, int height, Identifier assetId) {
}
