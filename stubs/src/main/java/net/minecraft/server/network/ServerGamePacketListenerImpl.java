// Stand-in for Minecraft, not the real game.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import standin.Trace;

/** A player's connection: every packet sent is recorded as a "packet" line. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        Trace.record("packet", "to " + player.getGameProfile().name() + ": " + packet);
    }
}
