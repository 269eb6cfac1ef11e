// Stand-in for Minecraft, not the real game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players on the server, in the order they joined. */
public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A copy of the players list. */
    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players);
    }

    /** The player with that UUID, or null. */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /** Stand-in: adds a joining player. */
    public void add(ServerPlayer player) {
        players.add(player);
    }
}
