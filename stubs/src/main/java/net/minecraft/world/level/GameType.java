// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level;

import java.util.Locale;

/** A player's game mode. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
