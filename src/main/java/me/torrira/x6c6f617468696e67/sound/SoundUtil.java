package me.torrira.x6c6f617468696e67.sound;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Small helpers for playing sounds at entities, players and positions. Every sound but the private
 * one is played into the level with no excluded player, so everyone nearby hears it.
 */
public final class SoundUtil {

    private SoundUtil() {
    }

    /**
     * A pitch between min (inclusive) and max (exclusive), drawn from the level's random.
     */
    public static float randomPitch(Level level, float min, float max) {
        return min + level.getRandom().nextFloat() * (max - min);
    }

    public static void playAtEntity(Entity entity, SoundEvent sound, float volume, float pitch) {
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    public static void playAtPlayer(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.AMBIENT, volume, pitch);
    }

    /**
     * Plays from a random spot on a circle around the player, up to radius blocks away
     * horizontally, at the player's height.
     */
    public static void playAroundPlayer(ServerPlayer player, SoundEvent sound, double radius, float volume, float pitch) {
        Level level = player.level();
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        double distance = level.getRandom().nextDouble() * radius;

        double x = player.getX() + Math.cos(angle) * distance;
        double z = player.getZ() + Math.sin(angle) * distance;

        level.playSound(null, x, player.getY(), z, sound, SoundSource.AMBIENT, volume, pitch);
    }

    public static void playAt(Level level, Vec3 position, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, position.x, position.y, position.z, sound, SoundSource.AMBIENT, volume, pitch);
    }

    /**
     * Sends the sound packet to this player alone, so no one else hears it.
     */
    public static void sendPrivateSound(ServerPlayer player, SoundEvent sound, SoundSource source,
                                        double x, double y, double z, float volume, float pitch) {
        player.connection.send(new ClientboundSoundPacket(Holder.direct(sound), source, x, y, z, volume, pitch,
                player.getRandom().nextLong()));
    }
}
