/*
 * Counts villager interactions, trades, animals fed and mobs tamed, and keeps the position of the
 * latest interaction or trade, the names of mobs seen and a per-type count of feedings and
 * tamings, all saved to and from NBT. The record methods change the public fields as events
 * arrive. save serializes everything into a CompoundTag and load rebuilds it, with the name set
 * and the type map written as lists of small compounds. Null and blank inputs are filtered both
 * when recording and when reading back, so neither path adds them.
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

public class SocialMemory implements MemoryModule {
    public int villagersInteracted = 0;
    public int trades = 0;
    public int animalsFed = 0;
    public int mobsTamed = 0;
    public BlockPos lastVillageLikePos;
    public final Set<String> namedMobsSeen = new HashSet<>();
    /**
     * Keyed by creature type, and feeding and taming share one count: feeding a type twice and
     * taming it once leaves 3 under that key.
     */
    public final Map<Identifier, Integer> friendlyMobInteractions = new HashMap<>();

    @Override
    public String id() {
        return "social";
    }

    /**
     * This and recordTrade both overwrite lastVillageLikePos, so it holds whichever of the two
     * happened last; a null position clears it.
     */
    public void recordVillagerInteraction(BlockPos pos) {
        villagersInteracted++;
        lastVillageLikePos = pos == null ? null : pos.immutable();
    }

    public void recordTrade(BlockPos pos) {
        trades++;
        lastVillageLikePos = pos == null ? null : pos.immutable();
    }

    /**
     * animalsFed rises even when the type is null, and only the per-type map skips it. merge
     * starts an unseen type at 1 and adds 1 to a known one.
     */
    public void recordAnimalFed(Identifier animalType) {
        animalsFed++;
        if (animalType != null) {
            friendlyMobInteractions.merge(animalType, 1, Integer::sum);
        }
    }

    /**
     * Same as recordAnimalFed but bumps mobsTamed, and it adds to the same map entry that feeding
     * uses.
     */
    public void recordTamed(Identifier animalType) {
        mobsTamed++;
        if (animalType != null) {
            friendlyMobInteractions.merge(animalType, 1, Integer::sum);
        }
    }

    /**
     * Null and blank names are ignored, and a repeated name is stored once.
     */
    public void recordNamedMob(String name) {
        if (name != null && !name.isBlank()) {
            namedMobsSeen.add(name);
        }
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        // An absent tag keeps the current state.
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();
        villagersInteracted = root.getInt("villagers_interacted").orElse(0);
        trades = root.getInt("trades").orElse(0);
        animalsFed = root.getInt("animals_fed").orElse(0);
        mobsTamed = root.getInt("mobs_tamed").orElse(0);
        lastVillageLikePos = readBlockPos(root.getCompound("last_village_like_pos"));

        // Both collections are cleared before reading so that load replaces their contents instead
        // of merging into them.
        namedMobsSeen.clear();
        friendlyMobInteractions.clear();
        readStringSet(root.getList("named_mobs_seen"), namedMobsSeen);
        readIdentifierIntMap(root.getList("friendly_mob_interactions"), friendlyMobInteractions);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        root.putInt("villagers_interacted", villagersInteracted);
        root.putInt("trades", trades);
        root.putInt("animals_fed", animalsFed);
        root.putInt("mobs_tamed", mobsTamed);
        // Skips the key when the position is null, which load turns back into null.
        putBlockPos(root, "last_village_like_pos", lastVillageLikePos);
        root.put("named_mobs_seen", writeStringSet(namedMobsSeen));
        root.put("friendly_mob_interactions", writeIdentifierIntMap(friendlyMobInteractions));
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

    private static ListTag writeStringSet(Set<String> set) {
        ListTag list = new ListTag();
        for (String value : set) {
            CompoundTag tag = new CompoundTag();
            // Each name is wrapped in a compound under the key value rather than stored as a bare
            // string tag.
            tag.putString("value", value);
            list.add(tag);
        }
        return list;
    }

    private static void readStringSet(Optional<ListTag> optional, Set<String> out) {
        if (optional.isEmpty()) return;
        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> {
                // A missing value reads as empty and, like a blank one, is dropped, matching the
                // filter in recordNamedMob.
                String value = tag.getString("value").orElse("");
                if (!value.isBlank()) out.add(value);
            });
        }
    }

    private static ListTag writeIdentifierIntMap(Map<Identifier, Integer> map) {
        ListTag list = new ListTag();
        for (Map.Entry<Identifier, Integer> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            // The identifier is saved in its string form so readIdentifier can parse it back.
            tag.putString("id", entry.getKey().toString());
            tag.putInt("count", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    private static void readIdentifierIntMap(Optional<ListTag> optional, Map<Identifier, Integer> out) {
        if (optional.isEmpty()) return;
        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> {
                Identifier id = readIdentifier(tag.getString("id"));
                // An entry whose id is missing, blank or fails to parse is dropped without
                // stopping the rest of the list.
                if (id == null) return;
                // A missing count stores 0, and if the same id appears twice the later entry wins.
                out.put(id, tag.getInt("count").orElse(0));
            });
        }
    }

    private static Identifier readIdentifier(Optional<String> optional) {
        if (optional.isEmpty() || optional.get().isBlank()) return null;
        // Any exception from parsing is caught and turned into null, so a malformed id costs only
        // its own entry.
        try {
            return Identifier.parse(optional.get());
        } catch (Exception ignored) {
            return null;
        }
    }
}
