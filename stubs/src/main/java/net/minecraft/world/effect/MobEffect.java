// Stand-in for Minecraft, not the real game.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

/** A status effect kind; its id is its key in the effect registry. */
public class MobEffect {

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(this));
    }
}
