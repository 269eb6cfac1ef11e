/*
 * Counts actions and keeps the game time of the latest one, and round-trips both through a
 * compound tag under the module id "action".
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.Optional;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.nbt.CompoundTag;

public class ActionMemory implements MemoryModule {

    public long totalActions = 0;
    public long lastActionGameTime = 0;

    @Override
    public String id() {
        return "action";
    }

    /**
     * Each call adds one and overwrites the timestamp, so the stored time is whatever was passed
     * last, even if it is earlier.
     */
    public void recordAction(long gameTime) {
        totalActions++;
        lastActionGameTime = gameTime;
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        // An absent tag keeps the in-memory values; a present tag with a missing key resets that
        // field to 0.
        if (tag.isEmpty()) return;
        CompoundTag root = tag.get();
        totalActions = root.getLong("total_actions").orElse(0L);
        lastActionGameTime = root.getLong("last_action_game_time").orElse(0L);
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("total_actions", totalActions);
        tag.putLong("last_action_game_time", lastActionGameTime);
        return tag;
    }
}
