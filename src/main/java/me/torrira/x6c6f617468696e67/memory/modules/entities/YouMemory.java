/*
 * Tracks how the player stands with "You" and persists it to NBT under the id "you". Anger is kept
 * within 0 to 100, event counters record the player's history, and last-event times are kept in
 * game ticks. The anger floor is derived from the counters. The recent-window checks treat a
 * stored time of 0 as never. decay lowers anger once per in-game day while You is inactive.
 */
package me.torrira.x6c6f617468696e67.memory.modules.entities;

import java.util.Optional;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.nbt.CompoundTag;

public class YouMemory implements MemoryModule {
    public int anger = 0;
    public int attackCount = 0;
    public int denialCount = 0;
    public int seenCount = 0;
    public int spawnCount = 0;
    public int killAttempts = 0;
    public long lastSpawnTime = 0L;
    public long lastAngerDecayTime = 0L;
    public long lastDenialTime = 0L;
    public long lastAttackTime = 0L;
    public long lastMessageTime = 0L;
    public long lastSeenTime = 0L;

    @Override
    public String id() {
        return "you";
    }

    public void addAnger(int amount) {
        // Clamped both ways. Example: anger 95 plus 10 gives 100.
        anger = Math.clamp(anger + amount, 0, 100);
    }

    public void resetAnger() {
        anger = 0;
    }

    public void reduceAnger(int amount) {
        // This can also raise anger. Example: anger 10 with floor 24 becomes 24 whatever the
        // amount.
        anger = Math.max(getAngerFloor(), anger - amount);
    }

    public int getAngerFloor() {
        // Example: 3 attacks, 7 denials (7/3 = 2 by integer division) and 2 kill attempts give 6 +
        // 2 + 16 = 24. The result never exceeds 50.
        return Math.min(50, attackCount * 2 + denialCount / 3 + killAttempts * 8);
    }

    public boolean wasSeenRecently(long gameTime) {
        // The window is 1200 ticks. A stored time of 0 means the event never happened, so the
        // check is false.
        return lastSeenTime > 0L && gameTime - lastSeenTime <= 1200L;
    }

    public boolean denialSpam(long gameTime) {
        return lastDenialTime > 0L && gameTime - lastDenialTime <= 1200L;
    }

    public boolean attackedRecently(long gameTime) {
        // This window is shorter than the others, at 600 ticks.
        return lastAttackTime > 0L && gameTime - lastAttackTime <= 600L;
    }

    public void decay(long gameTime, boolean youActive) {
        if (youActive) return;

        // The first call only arms the timer, so the first decay comes a full day later.
        if (lastAngerDecayTime == 0L) {
            lastAngerDecayTime = gameTime;
            return;
        }

        // The decay is one point per call after at least 24000 ticks, however long the gap. A gap
        // of 72000 ticks still removes only 1.
        if (gameTime - lastAngerDecayTime >= 24000L) {
            reduceAnger(1);
            lastAngerDecayTime = gameTime;
        }
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;
        CompoundTag root = tag.get();
        anger = root.getInt("anger").orElse(0);
        attackCount = root.getInt("attack_count").orElse(0);
        denialCount = root.getInt("denial_count").orElse(0);
        seenCount = root.getInt("seen_count").orElse(0);
        spawnCount = root.getInt("spawn_count").orElse(0);
        killAttempts = root.getInt("kill_attempts").orElse(0);
        lastSpawnTime = root.getLong("last_spawn_time").orElse(0L);
        lastAngerDecayTime = root.getLong("last_anger_decay_time").orElse(0L);
        lastDenialTime = root.getLong("last_denial_time").orElse(0L);
        lastAttackTime = root.getLong("last_attack_time").orElse(0L);
        lastMessageTime = root.getLong("last_message_time").orElse(0L);
        lastSeenTime = root.getLong("last_seen_time").orElse(0L);
        // Repairs an out-of-range stored value.
        anger = Math.clamp(anger, 0, 100);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.putInt("anger", anger);
        root.putInt("attack_count", attackCount);
        root.putInt("denial_count", denialCount);
        root.putInt("seen_count", seenCount);
        root.putInt("spawn_count", spawnCount);
        root.putInt("kill_attempts", killAttempts);
        root.putLong("last_spawn_time", lastSpawnTime);
        root.putLong("last_anger_decay_time", lastAngerDecayTime);
        root.putLong("last_denial_time", lastDenialTime);
        root.putLong("last_attack_time", lastAttackTime);
        root.putLong("last_message_time", lastMessageTime);
        root.putLong("last_seen_time", lastSeenTime);
        return root;
    }
}
