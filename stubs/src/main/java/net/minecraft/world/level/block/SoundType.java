// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The sounds a block makes when broken, stepped on and placed. */
public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType GLASS = of("glass");
    public static final SoundType METAL = of("metal");
    public static final SoundType WOOL = of("wool");
    public static final SoundType CROP = of("crop");
    public static final SoundType LANTERN = of("lantern");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
    }

    /** The block.NAME.break/step/place sounds (the registered ones where SoundEvents has them). */
    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, sound(name, "break"), sound(name, "step"), sound(name, "place"));
    }

    private static SoundEvent sound(String name, String action) {
        SoundEvent event = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + "." + action));
        for (SoundEvent known : new SoundEvent[] {SoundEvents.GRASS_STEP, SoundEvents.GLASS_BREAK, SoundEvents.STONE_PLACE}) {
            if (known.equals(event)) {
                return known;
            }
        }
        return event;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
