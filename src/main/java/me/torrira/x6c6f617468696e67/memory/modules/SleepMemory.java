/*
 * Counts sleep attempts, successful sleeps, failed sleeps and nightmares, and keeps the last bed
 * and wake positions, their game times and every bed position recorded, saving all of it to and
 * from NBT. The record methods are called as events happen and change the public fields directly.
 * save builds a CompoundTag and load rebuilds the fields from one, so saving and then loading
 * restores the same values. Positions are stored as nested x/y/z compounds, and the bed set is
 * stored as a list of such compounds.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class SleepMemory implements MemoryModule {
    public int sleepAttempts = 0;
    public int successfulSleeps = 0;
    public int failedSleeps = 0;
    public int nightmares = 0;
    public BlockPos lastBedPos;
    public BlockPos lastWakePos;
    public long lastSleepGameTime;
    public long lastWakeGameTime;
    /**
     * Holds only immutable copies, so a position's hash cannot change while it sits in the set; a
     * bed recorded twice is stored once.
     */
    public final Set<BlockPos> usedBeds = new HashSet<>();

    @Override
    public String id() {
        return "sleep";
    }

    /**
     * Bumps only sleepAttempts. A null bed still counts and clears lastBedPos but adds nothing to
     * usedBeds. immutable() keeps a mutable position that the caller later reuses from changing
     * the stored value.
     */
    public void recordSleepAttempt(BlockPos bedPos, long gameTime) {
        sleepAttempts++;
        lastBedPos = bedPos == null ? null : bedPos.immutable();
        lastSleepGameTime = gameTime;
        if (bedPos != null) usedBeds.add(bedPos.immutable());
    }

    /**
     * Updates successfulSleeps and the wake fields only; sleepAttempts is not touched here.
     */
    public void recordSuccessfulSleep(BlockPos wakePos, long gameTime) {
        successfulSleeps++;
        lastWakePos = wakePos == null ? null : wakePos.immutable();
        lastWakeGameTime = gameTime;
    }

    /**
     * Same bed bookkeeping as recordSleepAttempt, but it bumps failedSleeps instead of
     * sleepAttempts.
     */
    public void recordFailedSleep(BlockPos bedPos, long gameTime) {
        failedSleeps++;
        lastBedPos = bedPos == null ? null : bedPos.immutable();
        lastSleepGameTime = gameTime;
        if (bedPos != null) usedBeds.add(bedPos.immutable());
    }

    /**
     * Mirrors recordSuccessfulSleep for the wake fields but counts a nightmare instead of a
     * success.
     */
    public void recordNightmare(BlockPos wakePos, long gameTime) {
        nightmares++;
        lastWakePos = wakePos == null ? null : wakePos.immutable();
        lastWakeGameTime = gameTime;
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        // An absent tag leaves the current fields as they are rather than resetting them.
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();
        // Each missing key falls back to 0. A missing position compound yields null, which matches
        // save leaving null positions out.
        sleepAttempts = root.getInt("sleep_attempts").orElse(0);
        successfulSleeps = root.getInt("successful_sleeps").orElse(0);
        failedSleeps = root.getInt("failed_sleeps").orElse(0);
        nightmares = root.getInt("nightmares").orElse(0);
        lastBedPos = readBlockPos(root.getCompound("last_bed_pos"));
        lastWakePos = readBlockPos(root.getCompound("last_wake_pos"));
        lastSleepGameTime = root.getLong("last_sleep_game_time").orElse(0L);
        lastWakeGameTime = root.getLong("last_wake_game_time").orElse(0L);

        // Cleared first so that load replaces the bed set instead of merging into beds recorded
        // before the load.
        usedBeds.clear();
        readBlockPosSet(root.getList("used_beds"), usedBeds);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.putInt("sleep_attempts", sleepAttempts);
        root.putInt("successful_sleeps", successfulSleeps);
        root.putInt("failed_sleeps", failedSleeps);
        root.putInt("nightmares", nightmares);
        putBlockPos(root, "last_bed_pos", lastBedPos);
        putBlockPos(root, "last_wake_pos", lastWakePos);
        root.putLong("last_sleep_game_time", lastSleepGameTime);
        root.putLong("last_wake_game_time", lastWakeGameTime);
        root.put("used_beds", writeBlockPosSet(usedBeds));
        return root;
    }

    /**
     * Writing nothing for a null position is what lets readBlockPos return null on load, so a null
     * survives a round trip.
     */
    private static void putBlockPos(CompoundTag root, String key, BlockPos pos) {
        if (pos == null) return;
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        root.put(key, tag);
    }

    private static BlockPos readBlockPos(Optional<CompoundTag> optional) {
        if (optional.isEmpty()) return null;
        CompoundTag tag = optional.get();
        // A missing coordinate reads as 0; for example, a compound holding only x=5 and z=3 gives
        // (5, 0, 3).
        return new BlockPos(
                tag.getInt("x").orElse(0),
                tag.getInt("y").orElse(0),
                tag.getInt("z").orElse(0)
        );
    }

    private static ListTag writeBlockPosSet(Set<BlockPos> set) {
        ListTag list = new ListTag();
        // List order follows HashSet iteration and carries no meaning, since it is read back into
        // a set.
        for (BlockPos pos : set) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            list.add(tag);
        }
        return list;
    }

    private static void readBlockPosSet(Optional<ListTag> optional, Set<BlockPos> out) {
        if (optional.isEmpty()) return;
        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            // List entries that are not compounds are skipped, missing coordinates default to 0,
            // and duplicate positions collapse in the set.
            list.getCompound(i).ifPresent(tag -> out.add(new BlockPos(
                    tag.getInt("x").orElse(0),
                    tag.getInt("y").orElse(0),
                    tag.getInt("z").orElse(0)
            )));
        }
    }
}
