/*
 * Keeps running tallies of hurts and kills, split by target disposition, target type and weapon,
 * along with the details of the most recent event. recordHurt and recordKill are the only methods
 * that change the counters: each updates the totals, the matching per-disposition field, the
 * last-event fields and the tally maps. save and load round-trip every field through one
 * CompoundTag using the same keys. The score and boolean query methods read only the disposition
 * counters and combine them with fixed weights and thresholds.
 */
package me.torrira.x6c6f617468696e67.memory.modules;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

public class ViolenceMemory implements MemoryModule {
    public int totalHurts = 0;
    public int totalKills = 0;

    public int hostileHurts = 0;
    public int hostileKills = 0;
    public int neutralHurts = 0;
    public int neutralKills = 0;

    public int animalHurts = 0;
    public int animalKills = 0;
    public int animalAllyHurts = 0;
    public int animalAllyKills = 0;

    public int friendlyHurts = 0;
    public int friendlyKills = 0;
    public int friendlyAllyHurts = 0;
    public int friendlyAllyKills = 0;

    public int playerHurts = 0;
    public int playerKills = 0;
    public int unknownHurts = 0;
    public int unknownKills = 0;

    /**
     * The last-event fields are overwritten by every hurt or kill, so they describe only the
     * newest event of either kind.
     */
    public Identifier lastTargetType;
    public Identifier lastWeapon;
    /**
     * Starts at UNKNOWN and is never assigned null by record or load, which matters because save
     * calls name() on it.
     */
    public MobDisposition lastTargetDisposition = MobDisposition.UNKNOWN;
    public BlockPos lastViolencePos;
    /**
     * Stays 0 until the first event is recorded or a saved value is loaded.
     */
    public long lastViolenceGameTime;

    public final Map<Identifier, Integer> hurtByTargetType = new HashMap<>();
    public final Map<Identifier, Integer> killsByTargetType = new HashMap<>();
    /**
     * Shared by hurts and kills, so one hit that also kills counts as two uses if both record
     * methods are called for it.
     */
    public final Map<Identifier, Integer> weaponUsage = new HashMap<>();
    public final Map<MobDisposition, Integer> hurtByDisposition = new HashMap<>();
    public final Map<MobDisposition, Integer> killsByDisposition = new HashMap<>();

    @Override
    public String id() {
        return "violence";
    }

    /**
     * A null disposition is stored as UNKNOWN. A null targetType or weapon still updates the
     * counters and last-event fields but adds no map entry.
     */
    public void recordHurt(Identifier targetType, MobDisposition disposition, Identifier weapon, BlockPos pos, long gameTime) {
        if (disposition == null) {
            disposition = MobDisposition.UNKNOWN;
        }

        this.totalHurts++;
        this.lastTargetType = targetType;
        this.lastTargetDisposition = disposition;
        // Assigned even when null, so an event without a weapon clears the previously remembered
        // weapon.
        this.lastWeapon = weapon;
        // Stores an immutable copy, so later changes to a mutable position passed in cannot alter
        // the remembered one.
        this.lastViolencePos = pos == null ? null : pos.immutable();
        this.lastViolenceGameTime = gameTime;

        increment(this.hurtByTargetType, targetType);
        increment(this.hurtByDisposition, disposition);
        if (weapon != null) {
            increment(this.weaponUsage, weapon);
        }

        // Exactly one per-disposition counter rises per call, alongside totalHurts. The
        // per-disposition hurt fields therefore add up to totalHurts only for events whose
        // disposition is one of these cases.
        switch (disposition) {
            case HOSTILE -> this.hostileHurts++;
            case NEUTRAL -> this.neutralHurts++;
            case ANIMAL -> this.animalHurts++;
            case ANIMAL_AND_ALLY -> this.animalAllyHurts++;
            case FRIENDLY -> this.friendlyHurts++;
            case FRIENDLY_AND_ALLY -> this.friendlyAllyHurts++;
            case PLAYER -> this.playerHurts++;
            case UNKNOWN -> this.unknownHurts++;
        }
    }

    /**
     * Mirrors recordHurt but feeds the kill counters and kill maps. It shares weaponUsage and the
     * last-event fields with hurts.
     */
    public void recordKill(Identifier targetType, MobDisposition disposition, Identifier weapon, BlockPos pos, long gameTime) {
        if (disposition == null) {
            disposition = MobDisposition.UNKNOWN;
        }

        this.totalKills++;
        this.lastTargetType = targetType;
        this.lastTargetDisposition = disposition;
        this.lastWeapon = weapon;
        this.lastViolencePos = pos == null ? null : pos.immutable();
        this.lastViolenceGameTime = gameTime;

        increment(this.killsByTargetType, targetType);
        increment(this.killsByDisposition, disposition);
        if (weapon != null) {
            increment(this.weaponUsage, weapon);
        }

        switch (disposition) {
            case HOSTILE -> this.hostileKills++;
            case NEUTRAL -> this.neutralKills++;
            case ANIMAL -> this.animalKills++;
            case ANIMAL_AND_ALLY -> this.animalAllyKills++;
            case FRIENDLY -> this.friendlyKills++;
            case FRIENDLY_AND_ALLY -> this.friendlyAllyKills++;
            case PLAYER -> this.playerKills++;
            case UNKNOWN -> this.unknownKills++;
        }
    }

    @Override
    public void load(Optional<CompoundTag> tag) {
        // An absent tag returns at once and leaves the current in-memory values untouched; it does
        // not reset them to zero.
        if (tag.isEmpty()) return;

        CompoundTag root = tag.get();

        // A key that is missing or of another type reads as 0, so tags written before a counter
        // existed still load.
        this.totalHurts = root.getInt("total_hurts").orElse(0);
        this.totalKills = root.getInt("total_kills").orElse(0);

        this.hostileHurts = root.getInt("hostile_hurts").orElse(0);
        this.hostileKills = root.getInt("hostile_kills").orElse(0);
        this.neutralHurts = root.getInt("neutral_hurts").orElse(0);
        this.neutralKills = root.getInt("neutral_kills").orElse(0);

        this.animalHurts = root.getInt("animal_hurts").orElse(0);
        this.animalKills = root.getInt("animal_kills").orElse(0);
        this.animalAllyHurts = root.getInt("animal_ally_hurts").orElse(0);
        this.animalAllyKills = root.getInt("animal_ally_kills").orElse(0);

        this.friendlyHurts = root.getInt("friendly_hurts").orElse(0);
        this.friendlyKills = root.getInt("friendly_kills").orElse(0);
        this.friendlyAllyHurts = root.getInt("friendly_ally_hurts").orElse(0);
        this.friendlyAllyKills = root.getInt("friendly_ally_kills").orElse(0);

        this.playerHurts = root.getInt("player_hurts").orElse(0);
        this.playerKills = root.getInt("player_kills").orElse(0);
        this.unknownHurts = root.getInt("unknown_hurts").orElse(0);
        this.unknownKills = root.getInt("unknown_kills").orElse(0);

        // These helpers return null (or UNKNOWN for the disposition) when a value is absent, blank
        // or unparseable, matching save, which omits null identifiers and positions.
        this.lastTargetType = readIdentifier(root.getString("last_target_type"));
        this.lastWeapon = readIdentifier(root.getString("last_weapon"));
        this.lastTargetDisposition = readDisposition(root.getString("last_target_disposition"));
        this.lastViolencePos = readBlockPos(root.getCompound("last_violence_pos"));
        this.lastViolenceGameTime = root.getLong("last_violence_game_time").orElse(0L);

        // The maps are cleared before reading, so a load replaces earlier tallies instead of
        // adding to them.
        this.hurtByTargetType.clear();
        this.killsByTargetType.clear();
        this.weaponUsage.clear();
        this.hurtByDisposition.clear();
        this.killsByDisposition.clear();

        readIdentifierIntMap(root.getList("hurt_by_target_type"), this.hurtByTargetType);
        readIdentifierIntMap(root.getList("kills_by_target_type"), this.killsByTargetType);
        readIdentifierIntMap(root.getList("weapon_usage"), this.weaponUsage);
        readDispositionIntMap(root.getList("hurt_by_disposition"), this.hurtByDisposition);
        readDispositionIntMap(root.getList("kills_by_disposition"), this.killsByDisposition);
    }

    @Override
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        root.putInt("total_hurts", this.totalHurts);
        root.putInt("total_kills", this.totalKills);

        root.putInt("hostile_hurts", this.hostileHurts);
        root.putInt("hostile_kills", this.hostileKills);
        root.putInt("neutral_hurts", this.neutralHurts);
        root.putInt("neutral_kills", this.neutralKills);

        root.putInt("animal_hurts", this.animalHurts);
        root.putInt("animal_kills", this.animalKills);
        root.putInt("animal_ally_hurts", this.animalAllyHurts);
        root.putInt("animal_ally_kills", this.animalAllyKills);

        root.putInt("friendly_hurts", this.friendlyHurts);
        root.putInt("friendly_kills", this.friendlyKills);
        root.putInt("friendly_ally_hurts", this.friendlyAllyHurts);
        root.putInt("friendly_ally_kills", this.friendlyAllyKills);

        root.putInt("player_hurts", this.playerHurts);
        root.putInt("player_kills", this.playerKills);
        root.putInt("unknown_hurts", this.unknownHurts);
        root.putInt("unknown_kills", this.unknownKills);

        // Null identifiers and a null position are left out entirely rather than written as empty
        // values.
        putIdentifier(root, "last_target_type", this.lastTargetType);
        putIdentifier(root, "last_weapon", this.lastWeapon);
        root.putString("last_target_disposition", this.lastTargetDisposition.name());
        putBlockPos(root, "last_violence_pos", this.lastViolencePos);
        root.putLong("last_violence_game_time", this.lastViolenceGameTime);

        // Each map is stored as a list of id/count compounds. List order follows HashMap iteration
        // and carries no meaning.
        root.put("hurt_by_target_type", writeIdentifierIntMap(this.hurtByTargetType));
        root.put("kills_by_target_type", writeIdentifierIntMap(this.killsByTargetType));
        root.put("weapon_usage", writeIdentifierIntMap(this.weaponUsage));
        root.put("hurt_by_disposition", writeDispositionIntMap(this.hurtByDisposition));
        root.put("kills_by_disposition", writeDispositionIntMap(this.killsByDisposition));

        return root;
    }

    /**
     * Counts only the animal and friendly groups, ally or not. NEUTRAL, HOSTILE, PLAYER and
     * UNKNOWN are excluded.
     */
    public int getInnocentHurtCount() {
        return this.animalHurts + this.animalAllyHurts + this.friendlyHurts + this.friendlyAllyHurts;
    }

    public int getInnocentKillCount() {
        return this.animalKills + this.animalAllyKills + this.friendlyKills + this.friendlyAllyKills;
    }

    public int getAllyHurtCount() {
        return this.animalAllyHurts + this.friendlyAllyHurts;
    }

    public int getAllyKillCount() {
        return this.animalAllyKills + this.friendlyAllyKills;
    }

    /**
     * Weights: hurt 1, kill 5, ally hurt 4, ally kill 12. For example, 2 animal hurts and 1 animal
     * kill give 2 + 5 = 7.
     */
    public int getAnimalViolenceScore() {
        return this.animalHurts
                + (this.animalKills * 5)
                + (this.animalAllyHurts * 4)
                + (this.animalAllyKills * 12);
    }

    /**
     * Uses the same weights for friendly targets and then adds the whole animal score. For
     * example, 1 friendly kill (5) and 2 animal hurts (2) give 7.
     */
    public int getFriendlyViolenceScore() {
        return this.friendlyHurts
                + (this.friendlyKills * 5)
                + (this.friendlyAllyHurts * 4)
                + (this.friendlyAllyKills * 12)
                + getAnimalViolenceScore();
    }

    public int getPlayerViolenceScore() {
        return (this.playerHurts * 2) + (this.playerKills * 10);
    }

    public int getHostileCombatScore() {
        return this.hostileHurts + (this.hostileKills * 3);
    }

    /**
     * Continuing the example above, 7 stays under 10 and gives false. One more animal-ally hurt
     * adds 4, making 11, which gives true.
     */
    public boolean hurtsInnocentsOften() {
        return getFriendlyViolenceScore() >= 10;
    }

    public boolean hasKilledInnocents() {
        return getInnocentKillCount() > 0;
    }

    /**
     * Plain animal hurts need three before this trips, while a single animal kill or any
     * ally-category hurt or kill is enough.
     */
    public boolean isCruelToAnimals() {
        return this.animalHurts >= 3
                || this.animalKills >= 1
                || this.animalAllyHurts >= 1
                || this.animalAllyKills >= 1;
    }

    public boolean attacksAllies() {
        return getAllyHurtCount() >= 1 || getAllyKillCount() >= 1;
    }

    /**
     * Either route suffices. For example, 15 hostile hurts and 5 kills give 15 + 5 * 3 = 30, which
     * is true even with fewer than 10 kills.
     */
    public boolean huntsHostilesOften() {
        return this.hostileKills >= 10 || getHostileCombatScore() >= 30;
    }

    public boolean isViolentToPlayers() {
        return this.playerHurts >= 3 || this.playerKills >= 1;
    }

    /**
     * The threshold is the larger of 3 and 75% of all kills, compared as doubles. With 2 total
     * kills, even 2 hostile kills miss the floor of 3. With 8 total kills, 6 hostile kills meet
     * 6.0 exactly.
     */
    public boolean mostlyKillsHostiles() {
        return this.totalKills > 0 && this.hostileKills >= Math.max(3.0D, this.totalKills * 0.75D);
    }

    /**
     * The threshold is the larger of 3 and half of all hurts. For example, 4 hurts with 2 innocent
     * need 3 and give false, while 10 hurts with 5 innocent meet 5.0 and give true.
     */
    public boolean mostlyHurtsInnocents() {
        int innocentHurts = getInnocentHurtCount();
        return this.totalHurts > 0 && innocentHurts >= Math.max(3.0D, this.totalHurts * 0.50D);
    }

    private static <T> void increment(Map<T, Integer> map, T key) {
        // Null keys are dropped here, which is why a null target type never appears in the maps.
        if (key == null) return;
        // Adds a first entry with value 1, or adds 1 to the existing count.
        map.merge(key, 1, Integer::sum);
    }

    private static void putBlockPos(CompoundTag root, String key, BlockPos pos) {
        if (pos == null) return;

        CompoundTag tag = new CompoundTag();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        root.put(key, tag);
    }

    /**
     * Coordinates missing from a stored compound default to 0, so a partial tag still yields a
     * position rather than null.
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

    private static void putIdentifier(CompoundTag root, String key, Identifier id) {
        if (id != null) {
            root.putString(key, id.toString());
        }
    }

    private static Identifier readIdentifier(Optional<String> optional) {
        // Blank strings are treated like missing ones. A parse failure is swallowed and returns
        // null, so one bad stored id cannot abort the whole load.
        if (optional.isEmpty() || optional.get().isBlank()) return null;

        try {
            return Identifier.parse(optional.get());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Matches the exact enum constant name written by save. Unknown names, including differently
     * cased ones, fall back to UNKNOWN.
     */
    private static MobDisposition readDisposition(Optional<String> optional) {
        if (optional.isEmpty() || optional.get().isBlank()) {
            return MobDisposition.UNKNOWN;
        }

        try {
            return MobDisposition.valueOf(optional.get());
        } catch (Exception ignored) {
            return MobDisposition.UNKNOWN;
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
     * Entries whose id cannot be read are skipped, and a missing count becomes 0. When an id
     * repeats, put lets the last entry win.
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

    private static ListTag writeDispositionIntMap(Map<MobDisposition, Integer> map) {
        ListTag list = new ListTag();

        for (Map.Entry<MobDisposition, Integer> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", entry.getKey().name());
            tag.putInt("count", entry.getValue());
            list.add(tag);
        }

        return list;
    }

    /**
     * Unlike the identifier version, unreadable ids are not skipped but become UNKNOWN. Several
     * such entries therefore collapse into one UNKNOWN count, and the last one read replaces any
     * stored UNKNOWN value.
     */
    private static void readDispositionIntMap(Optional<ListTag> optional, Map<MobDisposition, Integer> out) {
        if (optional.isEmpty()) return;

        ListTag list = optional.get();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> {
                MobDisposition disposition = readDisposition(tag.getString("id"));
                out.put(disposition, tag.getInt("count").orElse(0));
            });
        }
    }
}
