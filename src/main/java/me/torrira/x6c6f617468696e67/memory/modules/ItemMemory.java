/*
 * Counts item identifiers across five activities in separate maps and keeps three favorite
 * identifiers. Every record method goes through add, which merges counts by summing, and
 * recordEaten also recomputes favoriteFood from the eaten counts. save writes each map as a list
 * of id/count compounds and the favorites as strings. load clears the maps, reads them back, and
 * falls back to the most eaten item when no usable favorite food was saved.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

public class ItemMemory implements MemoryModule {

    public final Map<Identifier, Integer> usedItems = new HashMap<>();
    public final Map<Identifier, Integer> craftedItems = new HashMap<>();
    public final Map<Identifier, Integer> eatenItems = new HashMap<>();
    public final Map<Identifier, Integer> storedItems = new HashMap<>();
    public final Map<Identifier, Integer> takenItems = new HashMap<>();

    /**
     * Only favoriteFood is recomputed here; favoriteTool and favoriteWeapon change only by direct
     * assignment or through load.
     */
    public Identifier favoriteTool;
    public Identifier favoriteWeapon;
    public Identifier favoriteFood;

    @Override
    public String id() {
        return "items";
    }

    public void recordUsed(Identifier item) {
        increment(usedItems, item);
    }

    public void recordCrafted(Identifier item) {
        increment(craftedItems, item);
    }

    public void recordEaten(Identifier item) {
        increment(eatenItems, item);
        // The favorite is recomputed on every eat, so it follows the current maximum. On a tie,
        // the entry met first in HashMap iteration wins, and that order is not fixed.
        favoriteFood = mostCommon(eatenItems);
    }

    /**
     * count is added as given, so a zero count still creates an entry holding 0.
     */
    public void recordStored(Identifier item, int count) {
        add(storedItems, item, count);
    }

    public void recordTaken(Identifier item, int count) {
        add(takenItems, item, count);
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        usedItems.clear();
        craftedItems.clear();
        eatenItems.clear();
        storedItems.clear();
        takenItems.clear();

        readMap(root.getList("used_items"), usedItems);
        readMap(root.getList("crafted_items"), craftedItems);
        readMap(root.getList("eaten_items"), eatenItems);
        readMap(root.getList("stored_items"), storedItems);
        readMap(root.getList("taken_items"), takenItems);

        favoriteTool = readIdentifier(root.getString("favorite_tool"));
        favoriteWeapon = readIdentifier(root.getString("favorite_weapon"));
        favoriteFood = readIdentifier(root.getString("favorite_food"));

        // This fallback applies when the saved key was absent, blank or unparseable.
        if (favoriteFood == null) {
            favoriteFood = mostCommon(eatenItems);
        }
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        root.put("used_items", writeMap(usedItems));
        root.put("crafted_items", writeMap(craftedItems));
        root.put("eaten_items", writeMap(eatenItems));
        root.put("stored_items", writeMap(storedItems));
        root.put("taken_items", writeMap(takenItems));

        putIdentifier(root, "favorite_tool", favoriteTool);
        putIdentifier(root, "favorite_weapon", favoriteWeapon);
        putIdentifier(root, "favorite_food", favoriteFood);

        return root;
    }

    private static void increment(Map<Identifier, Integer> map, Identifier item) {
        add(map, item, 1);
    }

    /**
     * Null items are ignored. merge stores count for a new key and sums it otherwise, so calling
     * recordStored(id, 16) twice gives 32.
     */
    private static void add(Map<Identifier, Integer> map, Identifier item, int count) {
        if (item == null) return;
        map.merge(item, count, Integer::sum);
    }

    /**
     * Only a strictly larger count replaces the best, so entries at 0 or below are never chosen
     * and an empty map returns null. Example: {bread=3, apple=3, steak=5} returns steak; with
     * bread and apple alone, whichever is iterated first stays.
     */
    private static Identifier mostCommon(Map<Identifier, Integer> map) {
        Identifier best = null;
        int bestCount = 0;

        for (Map.Entry<Identifier, Integer> entry : map.entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }

        return best;
    }

    private static ListTag writeMap(Map<Identifier, Integer> map) {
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
     * Entries whose id is missing, blank or unparseable are skipped, and a missing count loads as
     * 0. A repeated id keeps the last value read.
     */
    private static void readMap(Optional<ListTag> optional, Map<Identifier, Integer> out) {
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

    private static void putIdentifier(CompoundTag root, String key, Identifier id) {
        if (id != null) root.putString(key, id.toString());
    }

    /**
     * Blank strings return null before parsing, and any parse exception also returns null, so
     * callers treat bad ids like missing ones.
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
