/*
 * Tracks an entered flag per dimension in an enum-keyed map and saves it as one boolean per enum
 * constant name.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.nbt.CompoundTag;

public class DimensionMemory implements MemoryModule {

    public final Map<DimensionId, Boolean> enteredDimensions =
            new EnumMap<>(DimensionId.class);

    @Override
    public String id() {
        return "dimension";
    }

    /**
     * hasEntered returns false both for a stored false and for no entry, but save writes a key
     * only for stored entries.
     */
    public void setEntered(DimensionId dim, boolean entered) {
        enteredDimensions.put(dim, entered);
    }

    public boolean hasEntered(DimensionId dim) {
        return enteredDimensions.getOrDefault(dim, false);
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        // Walking the enum instead of the tag keys ignores unknown names in the tag. Dimensions
        // with no key keep their current in-memory value, since the map is not cleared first.
        for (DimensionId dim : DimensionId.values()) {
            if (root.contains(dim.name())) {
                enteredDimensions.put(
                        dim,
                        root.getBoolean(dim.name()).orElse(false)
                );
            }
        }
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        for (Map.Entry<DimensionId, Boolean> entry : enteredDimensions.entrySet()) {
            tag.putBoolean(entry.getKey().name(), entry.getValue());
        }

        return tag;
    }
}
