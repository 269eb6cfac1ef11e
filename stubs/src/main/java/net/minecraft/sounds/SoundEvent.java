// Stand-in for Minecraft, not the real game.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound by id. */
public record SoundEvent(Identifier location) {

    public static SoundEvent createVariableRangeEvent(Identifier id) {
        return new SoundEvent(id);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
