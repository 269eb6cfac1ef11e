/*
 * A named piece of player memory that loads from an optional tag and saves back to one.
 */
package me.torrira.x6c6f617468696e67.memory.core;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public interface MemoryModule {
    String id();

    default void register(PlayerMemory memory) {
    }

    void load(Optional<CompoundTag> rootTag);

    CompoundTag save();
}
