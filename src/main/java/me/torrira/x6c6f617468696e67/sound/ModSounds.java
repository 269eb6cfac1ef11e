/*
 * Creates the mod's sound events and registers them as static constants, all in the mod's
 * namespace under "you." and "all." paths. The fields are filled in declaration order the first
 * time the class loads, each one through register, so every registry entry exists once anything
 * touches the class; registerAll lets callers trigger that load at a moment they choose.
 */
package me.torrira.x6c6f617468696e67.sound;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    public static final SoundEvent YOU_BREATH_STINGER = register("you.breath_stinger");
    public static final SoundEvent YOU_DOOR_KNOCK_QUICK = register("you.door_knock_quick");
    public static final SoundEvent YOU_GLASS_KNOCK = register("you.glass_knock");
    public static final SoundEvent YOU_METAL_SQUEAK = register("you.metal_squeak");
    public static final SoundEvent YOU_RADIO_STATIC = register("you.radio_static");
    public static final SoundEvent YOU_TV_STATIC_LOW = register("you.tv_static_low");
    public static final SoundEvent YOU_WHISPERS = register("you.whispers");
    public static final SoundEvent YOU_WOOD_CREAK_ALT = register("you.wood_creak_alt");
    public static final SoundEvent YOU_SCREAM = register("you.scream");

    public static final SoundEvent ALL_TINNUS = register("all.tinnus");
    public static final SoundEvent ALL_BLOW_STINGER = register("all.blow_stinger");
    public static final SoundEvent ALL_ANOMALY_BREATHING = register("all.anomaly_breathing");
    public static final SoundEvent ALL_CLOTH_RUSTLE = register("all.cloth_rustle");

    private ModSounds() {}

    /**
     * Builds the id from the mod id and the path, then wraps it in a variable-range event, whose
     * hearing distance follows playback volume. It returns the instance the sound registry holds,
     * so each constant and its registry entry are the same object.
     */
    private static SoundEvent register(String path) {
        Identifier id = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, path);
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, event);
    }

    public static void registerAll() {
        // Intentionally empty.
        // Calling this method forces the class to load, which registers all static sounds.
    }
}
