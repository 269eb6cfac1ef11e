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

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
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
}
