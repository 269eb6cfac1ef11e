/*
 * Holds the state of one hollow villager curse and persists it to NBT under the id
 * "hollow_villager". The state covers the active and visible flags, the start and expiry game
 * ticks, the hollow entity's UUID, three remembered positions, four counters and the last stalk
 * tick. beginCurse starts a curse, and isExpired and canSpawnNewHollow test it against the current
 * tick without changing anything. clear zeroes every field. load must read the same keys that save
 * writes.
 */
package me.torrira.x6c6f617468696e67.memory.modules.entities;

import java.util.Optional;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class HollowVillagerMemory implements MemoryModule {
    public boolean active;
    public boolean visible;

    public long startedGameTime;
    public long expiresGameTime;

    public UUID hollowEntityId;
    public BlockPos firstVillagePos;
    public BlockPos lastKnownBed;
    public BlockPos lastStalkedBase;

    public int stolenItems;
    public int signsPlaced;
    public int doorsOpened;
    public int replacementsMade;

    public long lastStalkGameTime;

    @Override
    public String id() {
        return "hollow_villager";
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        // With no tag, every field keeps its current value, which on a fresh instance is the Java
        // default.
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        this.active = root.getBooleanOr("active", false);
        this.visible = root.getBooleanOr("visible", false);

        this.startedGameTime = root.getLongOr("started_game_time", 0L);
        this.expiresGameTime = root.getLongOr("expires_game_time", 0L);

        // A missing or blank string, and a malformed UUID (caught below), both leave the id null
        // instead of failing the whole load.
        String uuidString = root.getString("hollow_entity_id").orElse("");
        try {
            this.hollowEntityId = uuidString.isBlank() ? null : UUID.fromString(uuidString);
        } catch (IllegalArgumentException ignored) {
            this.hollowEntityId = null;
        }

        // save writes no compound for a null position, so an absent compound loads back as null. A
        // compound missing x, y or z loads that axis as 0.
        this.firstVillagePos = root.getCompound("first_village_pos")
                .map(this::readBlockPos)
                .orElse(null);

        this.lastKnownBed = root.getCompound("last_known_bed")
                .map(this::readBlockPos)
                .orElse(null);

        this.lastStalkedBase = root.getCompound("last_stalked_base")
                .map(this::readBlockPos)
                .orElse(null);

        this.stolenItems = root.getIntOr("stolen_items", 0);
        this.signsPlaced = root.getIntOr("signs_placed", 0);
        this.doorsOpened = root.getIntOr("doors_opened", 0);
        this.replacementsMade = root.getIntOr("replacements_made", 0);

        this.lastStalkGameTime = root.getLongOr("last_stalk_game_time", 0L);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        root.putBoolean("active", active);
        root.putBoolean("visible", visible);

        root.putLong("started_game_time", startedGameTime);
        root.putLong("expires_game_time", expiresGameTime);

        // A null id is left out here, and load then reads "" and restores null.
        if (hollowEntityId != null) {
            root.putString("hollow_entity_id", hollowEntityId.toString());
        }

        putBlockPos(root, "first_village_pos", firstVillagePos);
        putBlockPos(root, "last_known_bed", lastKnownBed);
        putBlockPos(root, "last_stalked_base", lastStalkedBase);

        root.putInt("stolen_items", stolenItems);
        root.putInt("signs_placed", signsPlaced);
        root.putInt("doors_opened", doorsOpened);
        root.putInt("replacements_made", replacementsMade);

        root.putLong("last_stalk_game_time", lastStalkGameTime);

        return root;
    }

    /**
     * Only the timing, the id, the village position and the flags are set. The counters,
     * lastKnownBed and lastStalkedBase keep their old values unless clear ran first.
     */
    public void beginCurse(long now, long durationTicks, UUID entityId, BlockPos villagePos) {
        this.active = true;
        this.visible = false;

        this.startedGameTime = now;
        // Example: now 1000 and duration 24000 give an expiry of 25000.
        this.expiresGameTime = now + durationTicks;

        this.hollowEntityId = entityId;
        // Stores an immutable copy, so a mutable position passed in cannot change the stored one
        // later.
        this.firstVillagePos = villagePos == null ? null : villagePos.immutable();

        this.lastStalkGameTime = now;
    }

    public boolean isExpired(long now) {
        // An expiry of 0 never expires. With expiry 25000, tick 24999 is live and tick 25000 is
        // expired.
        return active && expiresGameTime > 0L && now >= expiresGameTime;
    }

    public boolean canSpawnNewHollow(long now) {
        // An expired curse still counts as active until clear runs.
        return !active || isExpired(now);
    }

    public void clear() {
        active = false;
        visible = false;
        startedGameTime = 0L;
        expiresGameTime = 0L;
        hollowEntityId = null;
        firstVillagePos = null;
        lastKnownBed = null;
        lastStalkedBase = null;
        stolenItems = 0;
        signsPlaced = 0;
        doorsOpened = 0;
        replacementsMade = 0;
        lastStalkGameTime = 0L;
    }

    private void putBlockPos(CompoundTag root, String key, BlockPos pos) {
        if (pos == null) return;

        CompoundTag tag = new CompoundTag();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        root.put(key, tag);
    }

    private BlockPos readBlockPos(CompoundTag tag) {
        return new BlockPos(
                tag.getIntOr("x", 0),
                tag.getIntOr("y", 0),
                tag.getIntOr("z", 0)
        );
    }
}
