// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block; the stand-in keeps the one played when it is stepped on. */
public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType GLASS = of("glass");
    public static final SoundType METAL = of("metal");
    public static final SoundType CROP = of("crop");
    public static final SoundType LANTERN = of("lantern");

    private final SoundEvent stepSound;

    public SoundType(SoundEvent stepSound) {
        this.stepSound = stepSound;
    }

    /** The block.NAME.step sound. */
    private static SoundType of(String name) {
        return new SoundType(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + ".step")));
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }
}
