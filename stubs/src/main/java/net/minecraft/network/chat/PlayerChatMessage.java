// Stand-in for Minecraft, not the real game.
package net.minecraft.network.chat;

/** A chat line a player sent, as its plain text. */
public record PlayerChatMessage(String signedContent) {
}
