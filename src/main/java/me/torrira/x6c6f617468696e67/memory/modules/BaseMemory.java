/*
 * Builds a guess of where a home is from recorded beds, chests and doors, and counts block
 * identifiers as a palette. Each record method stores the position in its set and feeds a weight
 * to increaseHomeConfidence: 0.25 for a bed, 0.08 for a chest and 0.04 for a door, so beds move
 * the guess most. save writes every field into one compound tag, with positions as x/y/z compounds
 * and the palette as id/count list entries. load reads the same keys back after clearing the
 * collections.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

public class BaseMemory implements MemoryModule {

    /**
     * Center of the current home guess; it stays null until the first bed, chest or door is
     * recorded. Through the record methods, homeConfidence never exceeds 1.0.
     */
    public BlockPos suspectedHome;
    public BlockPos lastBed;
    public double homeConfidence = 0.0;

    public final Set<BlockPos> knownBeds = new HashSet<>();

    public final Set<BlockPos> knownChests = new HashSet<>();

    public final Set<BlockPos> knownDoors = new HashSet<>();

    /**
     * Occurrence count per block identifier, grown one at a time by recordPaletteBlock.
     */
    public final Map<Identifier, Integer> blockPalette = new HashMap<>();

    @Override
    public String id() {
        return "base";
    }

    /**
     * Positions pass through immutable() before storing, so a mutable position the caller reuses
     * cannot change stored entries. The set drops duplicates, but confidence rises on every call:
     * recording the same bed four times from an empty state gives 0.25, 0.5, 0.75, then 1.0.
     */
    public void recordBed(BlockPos pos) {
        if (pos == null) return;

        lastBed = pos.immutable();
        knownBeds.add(pos.immutable());
        increaseHomeConfidence(pos, 0.25);
    }

    public void recordChest(BlockPos pos) {
        if (pos == null) return;

        knownChests.add(pos.immutable());
        increaseHomeConfidence(pos, 0.08);
    }

    public void recordDoor(BlockPos pos) {
        if (pos == null) return;

        knownDoors.add(pos.immutable());
        increaseHomeConfidence(pos, 0.04);
    }

    public void recordPaletteBlock(Identifier blockId) {
        if (blockId == null) return;

        // A first sighting stores 1, and later sightings add 1 to the existing count.
        blockPalette.merge(blockId, 1, Integer::sum);
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        // readBlockPos returns null when the key is absent, so a tag saved with no home clears any
        // home held in memory.
        suspectedHome = readBlockPos(root.getCompound("suspected_home"));
        lastBed = readBlockPos(root.getCompound("last_bed"));
        homeConfidence = root.getDouble("home_confidence").orElse(0.0);

        // Clearing before reading makes load replace the collections rather than merge into them.
        knownBeds.clear();
        knownChests.clear();
        knownDoors.clear();
        blockPalette.clear();

        readBlockPosSet(root.getList("known_beds"), knownBeds);
        readBlockPosSet(root.getList("known_chests"), knownChests);
        readBlockPosSet(root.getList("known_doors"), knownDoors);
        readIdentifierIntMap(root.getList("block_palette"), blockPalette);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        putBlockPos(root, "suspected_home", suspectedHome);
        putBlockPos(root, "last_bed", lastBed);
        root.putDouble("home_confidence", homeConfidence);

        root.put("known_beds", writeBlockPosSet(knownBeds));
        root.put("known_chests", writeBlockPosSet(knownChests));
        root.put("known_doors", writeBlockPosSet(knownDoors));
        root.put("block_palette", writeIdentifierIntMap(blockPalette));

        return root;
    }

    // Evidence near the current home raises confidence; evidence far away only
    // moves the home if it outweighs the confidence gathered so far.
    private void increaseHomeConfidence(BlockPos pos, double amount) {
        // Example: a lone chest sets the home at 0.08. A bed 100 blocks away then has 0.25 > 0.08,
        // so it moves the home and resets confidence to 0.25 rather than adding. A later door 100
        // blocks away has 0.04, not above 0.25, so it is ignored and confidence does not drop.
        if (suspectedHome == null) {
            suspectedHome = pos.immutable();
            homeConfidence = amount;
            return;
        }

        // Evidence within 32 blocks of the current home is added to the confidence and capped at
        // 1.0.
        if (suspectedHome.closerThan(pos, 32.0D)) {
            homeConfidence = Math.min(1.0D, homeConfidence + amount);
        } else if (amount > homeConfidence) {
            suspectedHome = pos.immutable();
            homeConfidence = amount;
        }
    }

    /**
     * Null positions are skipped, not written, which is how save marks an absent home or bed for
     * readBlockPos.
     */
    private static void putBlockPos(CompoundTag root, String key, BlockPos pos) {
        if (pos == null) return;

        CompoundTag tag = new CompoundTag();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        root.put(key, tag);
    }

    /**
     * Missing coordinates inside a present compound default to 0, so a partial entry still yields
     * a position rather than null.
     */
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
     * HashSet iteration order is unspecified, so list order can differ between saves;
     * readBlockPosSet rebuilds a set, so order does not matter.
     */
    private static ListTag writeBlockPosSet(Set<BlockPos> set) {
        ListTag list = new ListTag();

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
            // List entries that are not compounds give an empty Optional and are skipped.
            list.getCompound(i).ifPresent(tag -> out.add(new BlockPos(
                    tag.getInt("x").orElse(0),
                    tag.getInt("y").orElse(0),
                    tag.getInt("z").orElse(0)
            )));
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
     * An entry without a string id, or whose id fails to parse, is dropped, and a missing count
     * loads as 0. A repeated id keeps the count of its last entry.
     */
    private static void readIdentifierIntMap(Optional<ListTag> optional, Map<Identifier, Integer> out) {
        if (optional.isEmpty()) return;

        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> {
                Optional<String> id = tag.getString("id");
                if (id.isEmpty()) return;

                Identifier identifier = parseIdentifier(id.get());
                if (identifier == null) return;

                out.put(identifier, tag.getInt("count").orElse(0));
            });
        }
    }

    /**
     * Any exception thrown while parsing becomes null, so the caller skips the entry instead of
     * aborting the whole load.
     */
    private static Identifier parseIdentifier(String value) {
        try {
            return Identifier.parse(value);
        } catch (Exception ignored) {
            return null;
        }
    }
}
