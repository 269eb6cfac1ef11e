/*
 * Reactions for a YouEntity: each public static handler plays a sound at the entity or around the
 * player and gives the player status effects, with durations in game ticks (20 per second).
 * Handlers are independent and share no state. Most return early unless the entity's level is a
 * ServerLevel. The hunt handlers also act only while the entity is in YouState.HUNTING. Every
 * effect passes through the private add helpers into addEffect, so effect flags are set in one
 * place.
 */
package me.torrira.x6c6f617468696e67.entities.you;

import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class YouEffects {

    /**
     * Private constructor: the class is only a holder for static handlers.
     */
    private YouEffects() {
    }

    /**
     * Takes the level from the player, not the entity, so unlike most handlers there is no
     * ServerLevel guard; memory is unused here. Darkness lasts 8 ticks, about 0.4 s.
     */
    public static void onSpawn(YouEntity you, ServerPlayer player, PlayerMemory memory) {
        ServerLevel level = player.level();
        SoundUtil.playAtEntity(you, ModSounds.YOU_WOOD_CREAK_ALT, 0.8f,
                SoundUtil.randomPitch(level, 0.85f, 1.1f));
        addDarkness(player, 8, 0);
    }

    public static void onSeen(YouEntity you, ServerPlayer player, PlayerMemory memory) {
        ServerLevel level = player.level();
        // Pressure is computed by YouMood from the player's memory and the player; only the 38
        // threshold below is applied here.
        int pressure = YouMood.pressure(memory, player);

        // Low pressure gives only a short flicker: 10 ticks of darkness and no sound. For example,
        // pressure 37 stops here, while 38 goes on to the 20-tick branch.
        if (pressure < 38) {
            addDarkness(player, 10, 0);
            return;
        }

        addDarkness(player, 20, 0);
        // A single roll picks one of three sounds: below 0.35 is a glass knock, 0.35 up to 0.7 is
        // a quick door knock, and the remaining 30% is whispers around the player. A roll of 0.5
        // gives the door knock.
        float roll = level.getRandom().nextFloat();
        if (roll < 0.35f) {
            SoundUtil.playAtEntity(you, ModSounds.YOU_GLASS_KNOCK, 0.6f,
                    SoundUtil.randomPitch(level, 0.85f, 1.15f));
        } else if (roll < 0.7f) {
            SoundUtil.playAtEntity(you, ModSounds.YOU_DOOR_KNOCK_QUICK, 0.6f,
                    SoundUtil.randomPitch(level, 0.85f, 1.15f));
        } else {
            SoundUtil.playAroundPlayer(player, ModSounds.YOU_WHISPERS, 6.0, 0.5f, 1.0f);
        }
    }

    public static void onVanish(YouEntity you, ServerPlayer player) {
        // The pattern match both binds level for randomPitch and skips all sound and effects when
        // the entity is not in a ServerLevel.
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_BREATH_STINGER, 0.9f,
                SoundUtil.randomPitch(level, 0.85f, 1.05f));
        addDarkness(player, 14, 0);
    }

    /**
     * Darkness runs 25 ticks here; onDenialFreeze, onDenialStagger and onDenialIgnored use 30, 40
     * and 55.
     */
    public static void onDenialVanish(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_BREATH_STINGER, 1.0f,
                SoundUtil.randomPitch(level, 0.8f, 1.0f));
        addDarkness(player, 25, 0);
    }

    public static void onDenialFreeze(YouEntity you, ServerPlayer player) {
        // Here level is not used beyond the guard, which only gates the whispers and effects to
        // server-side levels.
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAroundPlayer(player, ModSounds.YOU_WHISPERS, 6.0, 0.5f, 1.0f);
        addDarkness(player, 30, 0);
        addWeakness(player, 40, 0);
    }

    public static void onDenialStagger(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_RADIO_STATIC, 0.9f,
                SoundUtil.randomPitch(level, 0.9f, 1.05f));
        addDarkness(player, 40, 0);
        addSlowness(player, 25, 0);
    }

    /**
     * Strongest of the denial handlers: 55 ticks of darkness, 35 of slowness and 60 of weakness,
     * all at level I.
     */
    public static void onDenialIgnored(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_METAL_SQUEAK, 1.0f,
                SoundUtil.randomPitch(level, 0.75f, 0.95f));
        addDarkness(player, 55, 0);
        addSlowness(player, 35, 0);
        addWeakness(player, 60, 0);
    }

    /**
     * The stare handlers each pair one sound with different effects: watching gives darkness,
     * following gives mining fatigue, copying gives weakness, and threatening gives all three of
     * darkness, weakness and slowness.
     */
    public static void onWatchingStare(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_GLASS_KNOCK, 0.55f,
                SoundUtil.randomPitch(level, 0.8f, 1.1f));
        addDarkness(player, 20, 0);
    }

    public static void onFollowingStare(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAroundPlayer(player, ModSounds.YOU_WHISPERS, 6.0, 0.5f, 1.0f);
        addMiningFatigue(player, 35, 0);
    }

    public static void onCopyingStare(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_TV_STATIC_LOW, 0.55f,
                SoundUtil.randomPitch(level, 0.95f, 1.05f));
        addWeakness(player, 35, 0);
    }

    public static void onThreateningStare(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_METAL_SQUEAK, 0.95f,
                SoundUtil.randomPitch(level, 0.75f, 0.95f));
        addDarkness(player, 60, 0);
        addWeakness(player, 60, 0);
        addSlowness(player, 30, 0);
    }

    /**
     * Matches onCopyingStare's sound at a louder volume and a wider pitch range, with 25 rather
     * than 35 ticks of weakness.
     */
    public static void onCopyAction(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_TV_STATIC_LOW, 0.75f,
                SoundUtil.randomPitch(level, 0.9f, 1.1f));
        addWeakness(player, 25, 0);
    }

    public static void onTorchBreak(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAtEntity(you, ModSounds.YOU_RADIO_STATIC, 0.85f,
                SoundUtil.randomPitch(level, 0.9f, 1.1f));
        addDarkness(player, 35, 0);
    }

    public static void onAttackVanish(YouEntity you, ServerPlayer player) {
        // Delegates to onDenialVanish, so an attack vanish has exactly the denial-vanish sound and
        // 25 ticks of darkness.
        onDenialVanish(you, player);
    }

    public static void onAttackStare(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        SoundUtil.playAroundPlayer(player, ModSounds.YOU_WHISPERS, 6.0, 0.5f, 1.0f);
        addDarkness(player, 25, 0);
    }

    /**
     * Silent: only 35 ticks of darkness and 45 of weakness, after the server-level guard.
     */
    public static void onAttackApproach(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        addDarkness(player, 35, 0);
        addWeakness(player, 45, 0);
    }

    /**
     * Adds half a second of blindness on top of 60 ticks of darkness, with no sound.
     */
    public static void onAttackEnrage(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        addDarkness(player, 60, 0);
        addBlindness(player, 10, 0);
    }

    public static void onHuntStart(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        // Nothing happens unless the entity is already HUNTING, so the state must be set before
        // this is called. Amplifier 2 means level III of each effect.
        if (you.getState() == YouState.HUNTING) {
            SoundUtil.playAtEntity(you, ModSounds.YOU_SCREAM, 1.45f,
                    SoundUtil.randomPitch(level, 0.95f, 1.02f));
            addDarkness(player, 120, 2);
            addBlindness(player, 80, 2);
            addWeakness(player, 40, 2);
        }
    }

    public static void onHuntLoop(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        // Calling this repeatedly replays the scream and 80 ticks of level III blindness each
        // time, but only in HUNTING state.
        if (you.getState() == YouState.HUNTING) {
            SoundUtil.playAtEntity(you, ModSounds.YOU_SCREAM, 1.4f,
                    SoundUtil.randomPitch(level, 0.96f, 1.02f));
            addBlindness(player, 80, 2);
        }
    }

    public static void onHuntHit(YouEntity you, ServerPlayer player) {
        if (!(you.level() instanceof ServerLevel level))
            return;

        // A short 5-tick blindness pulse plus darkness and slowness at level I, again only while
        // HUNTING.
        if (you.getState() == YouState.HUNTING) {
            addDarkness(player, 35, 0);
            addBlindness(player, 5, 0);
            addSlowness(player, 15, 0);
        }
    }

    /**
     * Constructor flags are ambient false, visible false and showIcon true: no particles, but the
     * HUD icon still shows. The other four helpers use the same flags.
     */
    private static void addDarkness(ServerPlayer player, int duration, int amplifier) {
        addEffect(player, new MobEffectInstance(MobEffects.DARKNESS, duration, amplifier, false, false, true));
    }

    private static void addBlindness(ServerPlayer player, int duration, int amplifier) {
        addEffect(player, new MobEffectInstance(MobEffects.BLINDNESS, duration, amplifier, false, false, true));
    }

    private static void addWeakness(ServerPlayer player, int duration, int amplifier) {
        addEffect(player, new MobEffectInstance(MobEffects.WEAKNESS, duration, amplifier, false, false, true));
    }

    private static void addSlowness(ServerPlayer player, int duration, int amplifier) {
        addEffect(player, new MobEffectInstance(MobEffects.SLOWNESS, duration, amplifier, false, false, true));
    }

    private static void addMiningFatigue(ServerPlayer player, int duration, int amplifier) {
        addEffect(player, new MobEffectInstance(MobEffects.MINING_FATIGUE, duration, amplifier, false, false, true));
    }

    /**
     * Single point where every helper hands its effect to the player.
     */
    private static void addEffect(ServerPlayer player, MobEffectInstance effect) {
        player.addEffect(effect);
    }
}
