// Stand-in for Minecraft, not the real game.
package net.minecraft.network.protocol;

/** Something the server sends to one client. Its toString is what the stand-in records. */
public interface Packet<T> {
}
