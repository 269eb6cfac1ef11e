// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How vertices are drawn: a named pipeline and the texture it samples. */
public record RenderType(String name, Identifier texture) {
}
