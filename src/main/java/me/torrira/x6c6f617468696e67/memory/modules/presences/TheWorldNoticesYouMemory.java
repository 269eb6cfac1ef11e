/*
 * Holds the world-awareness score under the id "the_world_notices_you". Only awareness is saved
 * and loaded. radioPlayed and radioPlayingTicks live only in this object and start at false and 0.
 */
package me.torrira.x6c6f617468696e67.memory.modules.presences;

import java.util.Optional;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.nbt.CompoundTag;

public class TheWorldNoticesYouMemory implements MemoryModule {
    public int awareness = 0;
    public boolean radioPlayed = false;
    public long radioPlayingTicks = 0;

    @Override
    public String id() {
        return "the_world_notices_you";
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();
        awareness = root.getIntOr("awareness", 0);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.putInt("awareness", awareness);
        return root;
    }
}
