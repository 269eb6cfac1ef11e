/*
 * Keeps running tallies of routine activity. It holds counters for chests, furnaces, doors, mined
 * blocks and eaten food, the last position of each interaction kind, per-identifier counts for
 * mined and interacted blocks, and a bounded trail of recent positions. Record methods bump a
 * counter and overwrite the matching last position, while recordPathPoint appends to a queue
 * capped at 128 entries. save and load map every field to one compound tag under matching keys,
 * with positions as x/y/z compounds and maps as id/count lists.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

public class RoutineMemory implements MemoryModule {

    /**
     * Each record call adds one to its counter; save and load keep the counters as int tags.
     */
    public int chestsOpened = 0;
    public int furnacesUsed = 0;
    public int doorsUsed = 0;
    public int blocksMined = 0;
    public int foodEaten = 0;

    public BlockPos lastChestPos;
    public BlockPos lastFurnacePos;
    public BlockPos lastDoorPos;
    public BlockPos lastMinedPos;

    public final Map<Identifier, Integer> minedBlocks = new HashMap<>();
    public final Map<Identifier, Integer> interactedBlocks = new HashMap<>();
    public final Queue<BlockPos> recentPath = new LinkedList<>();

    @Override
    public String id() {
        return "routine";
    }

    /**
     * The counter grows even when pos is null, and a null pos clears the last chest position
     * instead of keeping the previous one. The furnace, door and mined-block methods follow the
     * same rule.
     */
    public void recordChest(BlockPos pos) {
        chestsOpened++;
        lastChestPos = pos == null ? null : pos.immutable();
    }

    public void recordFurnace(BlockPos pos) {
        furnacesUsed++;
        lastFurnacePos = pos == null ? null : pos.immutable();
    }

    public void recordDoor(BlockPos pos) {
        doorsUsed++;
        lastDoorPos = pos == null ? null : pos.immutable();
    }

    public void recordFoodEaten() {
        foodEaten++;
    }

    /**
     * The count is kept per block identifier, and a null id returns before anything is counted.
     */
    public void recordBlockInteraction(Identifier blockId, BlockPos pos) {
        if (blockId == null) return;
        interactedBlocks.merge(blockId, 1, Integer::sum);
    }


    /**
     * Unlike recordBlockInteraction, a null blockId still counts toward blocksMined and updates
     * lastMinedPos; it only skips the per-block map.
     */
    public void recordMinedBlock(Identifier blockId, BlockPos pos) {
        blocksMined++;
        lastMinedPos = pos == null ? null : pos.immutable();

        if (blockId != null) {
            minedBlocks.merge(blockId, 1, Integer::sum);
        }
    }

    /**
     * Example: with 128 points stored, adding a 129th makes the size 129, so the loop polls once
     * and drops the oldest point. The newest 128 remain in insertion order.
     */
    public void recordPathPoint(BlockPos pos) {
        if (pos == null) return;

        recentPath.add(pos.immutable());
        while (recentPath.size() > 128) recentPath.poll();
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        // Missing counters load as 0, and a missing position key loads as null because putBlockPos
        // writes nothing for null.
        chestsOpened = root.getInt("chests_opened").orElse(0);
        furnacesUsed = root.getInt("furnaces_used").orElse(0);
        doorsUsed = root.getInt("doors_used").orElse(0);
        blocksMined = root.getInt("blocks_mined").orElse(0);
        foodEaten = root.getInt("food_eaten").orElse(0);

        lastChestPos = readBlockPos(root.getCompound("last_chest_pos"));
        lastFurnacePos = readBlockPos(root.getCompound("last_furnace_pos"));
        lastDoorPos = readBlockPos(root.getCompound("last_door_pos"));
        lastMinedPos = readBlockPos(root.getCompound("last_mined_pos"));

        // Clearing the collections before reading makes load replace them, while the counters and
        // positions above are overwritten directly.
        minedBlocks.clear();
        interactedBlocks.clear();
        recentPath.clear();

        readIdentifierIntMap(root.getList("mined_blocks"), minedBlocks);
        readIdentifierIntMap(root.getList("interacted_blocks"), interactedBlocks);
        readBlockPosQueue(root.getList("recent_path"), recentPath);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        root.putInt("chests_opened", chestsOpened);
        root.putInt("furnaces_used", furnacesUsed);
        root.putInt("doors_used", doorsUsed);
        root.putInt("blocks_mined", blocksMined);
        root.putInt("food_eaten", foodEaten);

        putBlockPos(root, "last_chest_pos", lastChestPos);
        putBlockPos(root, "last_furnace_pos", lastFurnacePos);
        putBlockPos(root, "last_door_pos", lastDoorPos);
        putBlockPos(root, "last_mined_pos", lastMinedPos);

        root.put("mined_blocks", writeIdentifierIntMap(minedBlocks));
        root.put("interacted_blocks", writeIdentifierIntMap(interactedBlocks));
        root.put("recent_path", writeBlockPosQueue(recentPath));

        return root;
    }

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
        return new BlockPos(
                tag.getInt("x").orElse(0),
                tag.getInt("y").orElse(0),
                tag.getInt("z").orElse(0)
        );
    }

    /**
     * The LinkedList iterates from head to tail, so the list is written oldest first and
     * readBlockPosQueue re-adds the points in the same order.
     */
    private static ListTag writeBlockPosQueue(Queue<BlockPos> queue) {
        ListTag list = new ListTag();

        for (BlockPos pos : queue) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            list.add(tag);
        }

        return list;
    }

    /**
     * The cap is applied after each entry is read, so a saved list longer than 128 keeps only its
     * last 128 positions, matching recordPathPoint.
     */
    private static void readBlockPosQueue(Optional<ListTag> optional, Queue<BlockPos> out) {
        if (optional.isEmpty()) return;

        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            // List entries that are not compounds are skipped, and missing coordinates default to
            // 0.
            list.getCompound(i).ifPresent(tag -> {
                out.add(new BlockPos(
                        tag.getInt("x").orElse(0),
                        tag.getInt("y").orElse(0),
                        tag.getInt("z").orElse(0)
                ));

                while (out.size() > 128) out.poll();
            });
        }
    }

    private static ListTag writeIdentifierIntMap(Map<Identifier, Integer> map) {
        ListTag list = new ListTag();

        for (Map.Entry<Identifier, Integer> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", entry.getKey().toString());
            tag.putInt("count", entry.getValue());
            list.add(tag);
        }

        return list;
    }

    /**
     * Entries whose id is missing, blank or unparseable are dropped, and missing counts load as 0.
     * A repeated id keeps the last count read.
     */
    private static void readIdentifierIntMap(Optional<ListTag> optional, Map<Identifier, Integer> out) {
        if (optional.isEmpty()) return;

        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> {
                Identifier id = readIdentifier(tag.getString("id"));
                if (id == null) return;

                out.put(id, tag.getInt("count").orElse(0));
            });
        }
    }

    /**
     * Blank and unparseable ids both become null, so callers skip those entries.
     */
    private static Identifier readIdentifier(Optional<String> optional) {
        if (optional.isEmpty() || optional.get().isBlank()) return null;

        try {
            return Identifier.parse(optional.get());
        } catch (Exception ignored) {
            return null;
        }
    }
}
