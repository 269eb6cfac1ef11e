// Stand-in for Minecraft, not the real game.
package net.minecraft.sounds;

import java.util.Locale;

/** The volume channel a sound plays on. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
