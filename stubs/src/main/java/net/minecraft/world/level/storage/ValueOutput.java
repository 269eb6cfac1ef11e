// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/** Where an entity writes its saved fields; the stand-in writes into a CompoundTag. */
public class ValueOutput {
    private final CompoundTag tag;

    /** Stand-in: an output writing into tag. */
    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public void putString(String key, String v) {
        tag.putString(key, v);
    }

    public void putInt(String key, int v) {
        tag.putInt(key, v);
    }

    public void putFloat(String key, float v) {
        tag.putFloat(key, v);
    }

    public void putDouble(String key, double v) {
        tag.putDouble(key, v);
    }

    public void putBoolean(String key, boolean v) {
        tag.putBoolean(key, v);
    }
}
