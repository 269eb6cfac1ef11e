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

    /** Stand-in: the tag written so far. */
    public CompoundTag tag() {
        return tag;
    }

    public void putString(String key, String v) {
        tag.putString(key, v);
    }

    public void putInt(String key, int v) {
        tag.putInt(key, v);
    }

    public void putLong(String key, long v) {
        tag.putLong(key, v);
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

    /** A nested output under key. */
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }

    public void discard(String key) {
        tag.remove(key);
    }
}
