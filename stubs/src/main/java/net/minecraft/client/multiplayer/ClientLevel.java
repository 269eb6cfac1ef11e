// Stand-in for Minecraft, not the real game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The level the client shows. With no network in the stand-in it reads the server level's
 * blocks, block entities and entities directly, except players: it holds its own client players.
 */
public class ClientLevel {
    private final Level level;
    private final List<AbstractClientPlayer> players;

    public ClientLevel(Level level, List<AbstractClientPlayer> players) {
        this.level = level;
        this.players = List.copyOf(players);
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }

    /** The level's entities to draw: the non-player entities and the client players. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof Player)) {
                entities.add(entity);
            }
        }
        entities.addAll(players);
        return entities;
    }

    /** Stand-in: the level whose blocks and block entities this one shows. */
    public Level level() {
        return level;
    }
}
