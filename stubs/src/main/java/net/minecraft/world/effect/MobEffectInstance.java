// Stand-in for Minecraft, not the real game.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** One active effect: kind, ticks left (-1 is endless) and amplifier (0 is level I); display flags are not kept. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** True when this one should replace {@code old}: stronger, or as strong and lasting longer. */
    public boolean supersedes(MobEffectInstance old) {
        if (amplifier != old.amplifier) {
            return amplifier > old.amplifier;
        }
        if (old.isInfiniteDuration()) {
            return false;
        }
        return isInfiniteDuration() || duration > old.duration;
    }

    /** Counts one tick down; returns false once the effect has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) {
            return true;
        }
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect.value() + " amplifier " + amplifier + " for " + (isInfiniteDuration() ? "ever" : duration + " ticks");
    }
}
