// Stand-in for Minecraft, not the real game.
package net.minecraft.network.protocol.game;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Plays a sound at a position for the one client it is sent to. */
public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
        float volume, float pitch, long seed) implements Packet<Object> {

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "Sound %s %s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f",
                sound.value().location(), source.getName(), x, y, z, volume, pitch);
    }
}
