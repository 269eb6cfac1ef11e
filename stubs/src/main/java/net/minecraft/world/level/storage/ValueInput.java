// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/** Where an entity reads its saved fields; the stand-in reads a CompoundTag. */
public class ValueInput {
    private final CompoundTag tag;

    /** Stand-in: an input reading tag. */
    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** Stand-in: the tag read. */
    public CompoundTag tag() {
        return tag;
    }

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    public String getStringOr(String key, String def) {
        return tag.getStringOr(key, def);
    }

    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    public int getIntOr(String key, int def) {
        return tag.getIntOr(key, def);
    }

    public Optional<Long> getLong(String key) {
        return tag.getLong(key);
    }

    public long getLongOr(String key, long def) {
        return tag.getLongOr(key, def);
    }

    public float getFloatOr(String key, float def) {
        return tag.getFloatOr(key, def);
    }

    public double getDoubleOr(String key, double def) {
        return tag.getDoubleOr(key, def);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return tag.getBooleanOr(key, def);
    }

    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(ValueInput::new);
    }

    public ValueInput childOrEmpty(String key) {
        return new ValueInput(tag.getCompoundOrEmpty(key));
    }
}
