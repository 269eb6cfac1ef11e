/*
 * Plays delayed copies of sounds a player just made: the on* hooks queue an echo with a type,
 * origin and delay, and tick counts each queued echo down by one per call and plays it when it is
 * due. Each player has a cooldown per echo type, started when an echo is queued, so repeating an
 * action within that window queues nothing. At play time the echo's position is chosen by type,
 * around the action's origin, around the player or behind them, and the sound plays only if the
 * player is still online and in the dimension where it was queued. ECHOES and COOLDOWNS are static
 * and shared by all players and dimensions until clearAll.
 */
package me.torrira.x6c6f617468696e67.presences.thelistener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TheListenerPresence {
    /**
     * Pending echoes in queue order; the dimension is stored as a key and looked up only when the
     * echo is due.
     */
    private static final List<ScheduledEcho> ECHOES = new ArrayList<>();
    /**
     * Per player, the game time until which each echo type cannot be queued again.
     */
    private static final Map<UUID, Map<TheListenerEchoType, Long>> COOLDOWNS = new HashMap<>();

    private TheListenerPresence() {}

    /**
     * Called when the server stops: drops pending echoes and cooldowns, which hold that world's
     * game times, so the next world opened in the same session starts clean.
     */
    public static void clearAll() {
        ECHOES.clear();
        COOLDOWNS.clear();
    }

    /**
     * Expects one call per server tick, since delays are counted in calls; a due echo is removed
     * whether or not it could be played.
     */
    public static void tick(MinecraftServer server) {
        Iterator<ScheduledEcho> iterator = ECHOES.iterator();

        while (iterator.hasNext()) {
            ScheduledEcho echo = iterator.next();
            echo.ticksLeft--;

            // A delay of 60 fires on the 60th call after queueing; a delay of 0 or less fires on
            // the first call.
            if (echo.ticksLeft > 0) {
                continue;
            }

            ServerLevel level = server.getLevel(echo.dimension);
            ServerPlayer player = server.getPlayerList().getPlayer(echo.playerId);

            // An echo for a player who logged out or changed dimension is dropped silently, while
            // its cooldown stays in place.
            if (level != null && player != null && player.level() == level) {
                playEcho(level, player, echo);
            }

            iterator.remove();
        }
    }

    public static void onChestOpened(ServerPlayer player, BlockPos pos) {
        // Delay 2 to 8 seconds (40 to 160 ticks), cooldown 75 seconds (1,500 ticks).
        schedule(player, TheListenerEchoType.CHEST_OPEN, pos, randomTicks(player, 2, 8), 20L * 75L);
    }

    public static void onBlockPlaced(ServerPlayer player, BlockPos pos) {
        // Fixed 3-second delay (60 ticks), 45-second cooldown (900 ticks).
        schedule(player, TheListenerEchoType.BLOCK_PLACE, pos, 60, 20L * 45L);
    }

    public static void onEat(ServerPlayer player) {
        // Delay 1 to 4 seconds, 60-second cooldown; the sound is later placed around where the
        // player is at play time, not where they ate.
        schedule(player, TheListenerEchoType.EAT, player.blockPosition(), randomTicks(player, 1, 4), 20L * 60L);
    }

    public static void onDoorUsed(ServerPlayer player, BlockPos pos) {
        // Delay 4 to 12 seconds, 90-second cooldown (1,800 ticks).
        schedule(player, TheListenerEchoType.DOOR_KNOCK, pos, randomTicks(player, 4, 12), 20L * 90L);
    }

    /**
     * Nothing is queued while this player's cooldown for the type runs; otherwise the cooldown
     * starts from the player's level game time now, not when the echo plays.
     */
    private static void schedule(
            ServerPlayer player,
            TheListenerEchoType type,
            BlockPos origin,
            int delayTicks,
            long cooldownTicks
    ) {
        ServerLevel level = player.level();
        long gameTime = level.getGameTime();

        if (isOnCooldown(player, type, gameTime)) {
            return;
        }

        setCooldown(player, type, gameTime + cooldownTicks);
        // immutable() keeps the stored origin fixed even if the caller passed a mutable position.
        ECHOES.add(new ScheduledEcho(player.getUUID(), level.dimension(), type, origin.immutable(), delayTicks));
    }

    private static boolean isOnCooldown(ServerPlayer player, TheListenerEchoType type, long gameTime) {
        Map<TheListenerEchoType, Long> byType = COOLDOWNS.get(player.getUUID());

        if (byType == null) {
            return false;
        }

        // A missing entry counts as 0, so a type this player has never triggered is off cooldown.
        return byType.getOrDefault(type, 0L) > gameTime;
    }

    private static void setCooldown(ServerPlayer player, TheListenerEchoType type, long until) {
        // Each player gets an EnumMap holding one expiry time per echo type.
        COOLDOWNS
                .computeIfAbsent(player.getUUID(), ignored -> new EnumMap<>(TheListenerEchoType.class))
                .put(type, until);
    }

    private static void playEcho(ServerLevel level, ServerPlayer player, ScheduledEcho echo) {
        Vec3 pos = pickEchoPosition(level, player, echo);

        switch (echo.type) {
            case CHEST_OPEN -> {
                level.playSound(
                        null,
                        pos.x,
                        pos.y,
                        pos.z,
                        SoundEvents.CHEST_OPEN,
                        SoundSource.AMBIENT,
                        0.7f,
                        SoundUtil.randomPitch(level, 0.85f, 1.10f)
                );
            }

            case BLOCK_PLACE -> {
                level.playSound(
                        null,
                        pos.x,
                        pos.y,
                        pos.z,
                        SoundEvents.STONE_PLACE,
                        SoundSource.AMBIENT,
                        0.7f,
                        SoundUtil.randomPitch(level, 0.85f, 1.15f)
                );
            }

            case EAT -> {
                // One to six eating sounds all play in the same tick, stacking into one burst,
                // followed half the time by a burp.
                int count = 1 + level.getRandom().nextInt(6);

                for (int i = 0; i < count; i++) {
                    level.playSound(
                            null,
                            pos.x,
                            pos.y,
                            pos.z,
                            SoundEvents.GENERIC_EAT,
                            SoundSource.AMBIENT,
                            0.65f,
                            SoundUtil.randomPitch(level, 0.75f, 1.05f)
                    );
                }

                if (level.getRandom().nextInt(2) == 0) {
                    level.playSound(
                            null,
                            pos.x,
                            pos.y,
                            pos.z,
                            SoundEvents.PLAYER_BURP,
                            SoundSource.AMBIENT,
                            0.65f,
                            SoundUtil.randomPitch(level, 0.75f, 1.05f)
                    );
                }
            }

            case FOOTSTEP_EXTRA -> {
                level.playSound(
                        null,
                        pos.x,
                        pos.y,
                        pos.z,
                        SoundEvents.GRASS_STEP,
                        SoundSource.AMBIENT,
                        0.55f,
                        SoundUtil.randomPitch(level, 0.85f, 1.10f)
                );
            }

            case DOOR_KNOCK -> {
                SoundUtil.playAt(
                        level,
                        pos,
                        ModSounds.YOU_DOOR_KNOCK_QUICK,
                        0.65f,
                        SoundUtil.randomPitch(level, 0.85f, 1.15f)
                );
            }

            case WOOD_CREAK -> {
                SoundUtil.playAt(
                        level,
                        pos,
                        ModSounds.YOU_WOOD_CREAK_ALT,
                        0.55f,
                        SoundUtil.randomPitch(level, 0.85f, 1.10f)
                );
            }
        }
    }

    private static Vec3 pickEchoPosition(ServerLevel level, ServerPlayer player, ScheduledEcho echo) {
        Vec3 base = Vec3.atCenterOf(echo.origin);

        return switch (echo.type) {
            // Chest and knock echoes land 4 to 10 blocks sideways from the original block, so they
            // seem to come from near it rather than from it.
            case CHEST_OPEN, DOOR_KNOCK -> base.add(randomOffset(level, 4.0, 10.0));
            // These are placed behind wherever the player is looking at play time, not at the
            // action's origin.
            case BLOCK_PLACE -> positionBehindPlayer(player, 5.0);
            case EAT -> player.position().add(randomOffset(level, 3.0, 7.0));
            case FOOTSTEP_EXTRA -> positionBehindPlayer(player, 2.0);
            case WOOD_CREAK -> player.position().add(randomOffset(level, 5.0, 12.0));
        };
    }

    /**
     * Steps back along the full look vector, pitch included: looking 45° down, a 5-block distance
     * lands about 3.5 blocks back and 3.5 blocks up.
     */
    private static Vec3 positionBehindPlayer(ServerPlayer player, double distance) {
        Vec3 look = player.getLookAngle().normalize();
        return player.position().subtract(look.scale(distance));
    }

    /**
     * Picks a point on a flat ring, with the angle uniform over a full turn and the distance
     * uniform in [min, max); the y offset is always 0, so the sound stays at the base height.
     */
    private static Vec3 randomOffset(ServerLevel level, double min, double max) {
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        double distance = min + level.getRandom().nextDouble() * (max - min);
        return new Vec3(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
    }

    /**
     * Inclusive range in ticks: (2, 8) gives 40 + nextInt(121), so 40 to 160; minSeconds above
     * maxSeconds would give nextInt a bound below 1, which throws.
     */
    private static int randomTicks(ServerPlayer player, int minSeconds, int maxSeconds) {
        int min = minSeconds * 20;
        int max = maxSeconds * 20;
        return min + player.getRandom().nextInt(max - min + 1);
    }

    /**
     * One queued echo; only ticksLeft changes after it is created.
     */
    private static final class ScheduledEcho {
        private final UUID playerId;
        private final ResourceKey<Level> dimension;
        private final TheListenerEchoType type;
        private final BlockPos origin;
        private int ticksLeft;

        private ScheduledEcho(
                UUID playerId,
                ResourceKey<Level> dimension,
                TheListenerEchoType type,
                BlockPos origin,
                int ticksLeft
        ) {
            this.playerId = playerId;
            this.dimension = dimension;
            this.type = type;
            this.origin = origin;
            this.ticksLeft = ticksLeft;
        }
    }
}
