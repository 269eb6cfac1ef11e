// Stand-in for Minecraft, not the real game.
package net.minecraft.network.chat;

/** Chat kinds; only the bound form handed to chat listeners is used. */
public final class ChatType {
    private ChatType() {
    }

    /** A chat kind bound to the sender's display name. */
    public record Bound(Component name) {
    }
}
