// Stand-in for Minecraft, not the real game.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

/** The textures a player is drawn with; body is the skin. */
public record PlayerSkin(Texture body) {
    /** A texture asset: its id and the texture path it is loaded from. */
    public record Texture(Identifier id, Identifier texturePath) {
    }
}
