/*
 * Game-free tests of the player memory layer. They cover PlayerMemory's fixed module order and
 * load rules, MemoryRegistry's id checks, and each module's record methods and derived judgements
 * at their thresholds. Each test builds fresh objects, calls record methods in sequence and reads
 * public fields directly. Several tests load a CompoundTag to pin down what a tag overrides,
 * resets or drops. pos() and posTag() give the same position, (x, 64, 0), as a BlockPos and as an
 * x/y/z tag, and module() builds a stub module whose register step runs caller code.
 */
package me.torrira.x6c6f617468696e67.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;
import me.torrira.x6c6f617468696e67.memory.core.MemoryRegistry;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.modules.BaseMemory;
import me.torrira.x6c6f617468696e67.memory.modules.DimensionMemory;
import me.torrira.x6c6f617468696e67.memory.modules.ItemMemory;
import me.torrira.x6c6f617468696e67.memory.modules.RoutineMemory;
import me.torrira.x6c6f617468696e67.memory.modules.SleepMemory;
import me.torrira.x6c6f617468696e67.memory.modules.SocialMemory;
import me.torrira.x6c6f617468696e67.memory.modules.ViolenceMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.HollowVillagerMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.YouMemory;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** J2/J3 rules: PlayerMemory and MemoryRegistry loading, and the record/derive rules of each memory module. */
class MemoryModulesTest {
    /**
     * These ids are used in whatever role a test needs, for example COW as a palette block and as
     * a stored item.
     */
    private static final Identifier COW = Identifier.parse("minecraft:cow");
    private static final Identifier BREAD = Identifier.parse("minecraft:bread");
    private static final Identifier APPLE = Identifier.parse("minecraft:apple");

    private static BlockPos pos(int x) {
        return new BlockPos(x, 64, 0);
    }

    /**
     * Uses the same x/y/z keys as the "recent_path" entries that RoutineMemory loads.
     */
    private static CompoundTag posTag(int x) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", x);
        tag.putInt("y", 64);
        tag.putInt("z", 0);
        return tag;
    }

    /**
     * The stub ignores load, saves an empty tag and runs hook from register, so a test can see the
     * registry's state at that moment.
     */
    private static MemoryModule module(String id, Runnable hook) {
        return new MemoryModule() {
            public String id() {
                return id;
            }

            public void register(PlayerMemory memory) {
                hook.run();
            }

            public void load(Optional<CompoundTag> tag) {
            }

            public CompoundTag save() {
                return new CompoundTag();
            }
        };
    }

    @Test
    void coreLoadsDefaultsAndRegistryGuardsIds() {
        // The key order of save() follows the eleven modules in the order PlayerMemory registers
        // them.
        PlayerMemory memory = new PlayerMemory(UUID.randomUUID());
        assertEquals(List.of("action", "violence", "routine", "base", "social", "items", "sleep", "dimension",
                "you", "hollow_villager", "the_world_notices_you"), List.copyOf(memory.registry().save().keySet()));

        // load(Optional.empty()) must keep the values and still clear the dirty flag.
        memory.action.totalActions = 5;
        memory.markDirty();
        memory.load(Optional.empty());
        assertFalse(memory.isDirty());
        assertEquals(5, memory.action.totalActions);

        // a present but empty module tag resets it; an absent one keeps its values
        CompoundTag modules = new CompoundTag();
        modules.put("action", new CompoundTag());
        CompoundTag root = new CompoundTag();
        root.put("modules", modules);
        // The top-level fields are absent from root, so loading root resets them to "unknown", 0
        // and true.
        memory.lastKnownName = "Old";
        memory.lastSeenGameTime = 9;
        memory.enableStalkFeatures = false;
        memory.you.anger = 9;
        memory.markDirty();
        memory.load(root);
        assertEquals("unknown", memory.lastKnownName);
        assertEquals(0, memory.lastSeenGameTime);
        assertTrue(memory.enableStalkFeatures);
        // "action" is present but empty in the tag, so it resets to 0; "you" is absent from the
        // tag, so its anger stays 9.
        assertEquals(0, memory.action.totalActions);
        assertEquals(9, memory.you.anger);
        assertFalse(memory.isDirty());

        // A new registry starts empty, so after the failures below only "a" is in it.
        MemoryRegistry registry = new MemoryRegistry(memory);
        // A null module and a blank id are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.register(null));
        assertThrows(IllegalArgumentException.class, () -> registry.register(module(" ", () -> { })));
        // The one-element array lets the lambda record its result.
        boolean[] found = new boolean[1];
        registry.register(module("a", () -> found[0] = registry.get("a").isPresent()));
        assertTrue(found[0], "stored before its hook runs");
        // A duplicate id throws IllegalStateException and is not added, so the size stays 1.
        assertThrows(IllegalStateException.class, () -> registry.register(module("a", () -> { })));
        assertEquals(1, registry.all().size());
    }

    @Test
    void baseMemoryInfersHomeAndCountsPalette() {
        BaseMemory base = new BaseMemory();
        // The first evidence sets the home with confidence 0.08 for a chest.
        base.recordChest(pos(0));
        assertEquals(pos(0), base.suspectedHome);
        assertEquals(0.08, base.homeConfidence, 1e-9);
        // A bed adds 0.25, giving 0.08 + 0.25 = 0.33; the home stays at x 0 and the bed is
        // remembered as lastBed.
        base.recordBed(pos(10));
        assertEquals(pos(0), base.suspectedHome);
        assertEquals(pos(10), base.lastBed);
        assertEquals(0.33, base.homeConfidence, 1e-9);
        // A door 100 blocks away is stored in knownDoors but changes neither the home nor the
        // confidence.
        base.recordDoor(pos(100));
        assertEquals(pos(0), base.suspectedHome, "weak far evidence does not move the home");
        assertEquals(0.33, base.homeConfidence, 1e-9);
        assertEquals(Set.of(pos(100)), base.knownDoors);
        // Four more beds would give 0.33 + 1.00, which is capped at 1.0; the same position adds
        // only one entry to knownBeds.
        for (int i = 0; i < 4; i++) {
            base.recordBed(pos(10));
        }
        assertEquals(1.0, base.homeConfidence, 1e-9);
        assertEquals(1, base.knownBeds.size());

        BaseMemory moved = new BaseMemory();
        moved.recordDoor(pos(0));
        // The bed outweighs the door, so the home moves to x 32 and the confidence restarts at the
        // bed's 0.25.
        moved.recordBed(pos(32));
        assertEquals(pos(32), moved.suspectedHome, "32 blocks away is far; stronger evidence moves the home");
        assertEquals(0.25, moved.homeConfidence, 1e-9);

        base.recordPaletteBlock(COW);
        base.recordPaletteBlock(COW);
        base.recordPaletteBlock(BREAD);
        // A null block is ignored, so the palette keeps only the two real ids.
        base.recordPaletteBlock(null);
        assertEquals(Map.of(COW, 2, BREAD, 1), base.blockPalette);
    }

    @Test
    void sleepAndDimensionRecords() {
        SleepMemory sleep = new SleepMemory();
        sleep.recordSleepAttempt(pos(1), 100);
        // A failed sleep does not count as an attempt, but it overwrites lastBedPos and
        // lastSleepGameTime with the newer values.
        sleep.recordFailedSleep(pos(2), 200);
        assertEquals(1, sleep.sleepAttempts);
        assertEquals(1, sleep.failedSleeps);
        assertEquals(pos(2), sleep.lastBedPos);
        assertEquals(200, sleep.lastSleepGameTime);
        sleep.recordSuccessfulSleep(pos(3), 300);
        // The successful sleep and the nightmare both set the wake fields, and the later call
        // wins, leaving pos null and time 400.
        sleep.recordNightmare(null, 400);
        assertEquals(1, sleep.successfulSleeps);
        assertEquals(1, sleep.nightmares);
        assertNull(sleep.lastWakePos);
        assertEquals(400, sleep.lastWakeGameTime);
        // A null attempt still counts and clears lastBedPos, but it adds nothing to usedBeds;
        // pos(3) from the successful sleep is not in usedBeds either.
        sleep.recordSleepAttempt(null, 500);
        assertEquals(2, sleep.sleepAttempts);
        assertNull(sleep.lastBedPos);
        assertEquals(Set.of(pos(1), pos(2)), sleep.usedBeds);

        DimensionMemory dimension = new DimensionMemory();
        assertFalse(dimension.hasEntered(DimensionId.MEMORY_BARN));
        dimension.setEntered(DimensionId.MEMORY_BARN, true);
        CompoundTag tag = new CompoundTag();
        // Keys are DimensionId constant names; load sets only the dimensions named in the tag and
        // keeps the rest.
        tag.putBoolean("VOID_STREET", true);
        dimension.load(Optional.of(tag));
        assertTrue(dimension.hasEntered(DimensionId.VOID_STREET));
        assertTrue(dimension.hasEntered(DimensionId.MEMORY_BARN), "absent from the tag, kept");
        assertFalse(dimension.hasEntered(DimensionId.LOOK_AT_YOURSELF));
    }

    @Test
    void violenceTalliesAndJudgements() {
        ViolenceMemory v = new ViolenceMemory();
        // A null disposition counts as UNKNOWN, and a null weapon adds nothing to weaponUsage.
        v.recordHurt(COW, null, null, null, 5);
        assertEquals(1, v.unknownHurts);
        assertEquals(MobDisposition.UNKNOWN, v.lastTargetDisposition);
        assertEquals(Map.of(MobDisposition.UNKNOWN, 1), v.hurtByDisposition);
        assertTrue(v.weaponUsage.isEmpty());
        v.recordHurt(COW, MobDisposition.ANIMAL_AND_ALLY, BREAD, pos(1), 6);
        // The kill uses BREAD as its weapon too, so weaponUsage reaches 2; totalHurts stays 2, and
        // lastViolencePos takes the kill's position.
        v.recordKill(COW, MobDisposition.FRIENDLY, BREAD, pos(2), 7);
        assertEquals(2, v.totalHurts);
        assertEquals(1, v.totalKills);
        assertEquals(1, v.animalAllyHurts);
        assertEquals(1, v.friendlyKills);
        assertEquals(Map.of(BREAD, 2), v.weaponUsage);
        assertEquals(Map.of(COW, 2), v.hurtByTargetType);
        assertEquals(Map.of(COW, 1), v.killsByTargetType);
        assertEquals(MobDisposition.FRIENDLY, v.lastTargetDisposition);
        assertEquals(pos(2), v.lastViolencePos);
        // Both judgements hold after one ally hurt and one friendly kill.
        assertTrue(v.attacksAllies() && v.hasKilledInnocents());

        // A fresh object with fields set by hand probes each threshold.
        ViolenceMemory j = new ViolenceMemory();
        j.animalHurts = 2;
        assertFalse(j.isCruelToAnimals() || j.attacksAllies() || j.hasKilledInnocents());
        j.animalHurts = 3;
        assertTrue(j.isCruelToAnimals());
        j.animalHurts = 4;
        j.animalKills = 1;
        // The messages give the score: 4 hurts + 1 kill = 9 and 5 hurts + 1 kill = 10, which fits
        // a kill weighing 5 and a threshold of 10.
        assertFalse(j.hurtsInnocentsOften(), "score 9");
        j.animalHurts = 5;
        assertTrue(j.hurtsInnocentsOften(), "score 10");
        j.hostileHurts = 29;
        assertFalse(j.huntsHostilesOften());
        j.hostileHurts = 30;
        assertTrue(j.huntsHostilesOften());
        j.playerHurts = 2;
        assertFalse(j.isViolentToPlayers());
        j.playerHurts = 3;
        assertTrue(j.isViolentToPlayers());
        // 5 hostile kills out of 8 is not "mostly" and 6 out of 8 is; 2 out of 2 fails the minimum
        // of 3 hostile kills.
        j.totalKills = 8;
        j.hostileKills = 5;
        assertFalse(j.mostlyKillsHostiles());
        j.hostileKills = 6;
        assertTrue(j.mostlyKillsHostiles());
        j.totalKills = 2;
        j.hostileKills = 2;
        assertFalse(j.mostlyKillsHostiles(), "fewer than 3 hostile kills");
        // The other counters are still set from above; 4 animal hurts out of 10 is not enough, and
        // 5 is.
        j.totalHurts = 10;
        j.animalHurts = 4;
        assertFalse(j.mostlyHurtsInnocents());
        j.animalHurts = 5;
        assertTrue(j.mostlyHurtsInnocents());
    }

    @Test
    void routineItemsAndSocialRecords() {
        RoutineMemory routine = new RoutineMemory();
        ListTag saved = new ListTag();
        for (int i = 1; i <= 200; i++) {
            routine.recordPathPoint(pos(i));
            saved.add(posTag(i));
        }
        // The path keeps only the newest 128 points, so 200 - 128 = 72 are dropped and the oldest
        // kept point is 73.
        assertEquals(128, routine.recentPath.size());
        assertEquals(pos(73), routine.recentPath.peek());
        CompoundTag routineTag = new CompoundTag();
        routineTag.put("recent_path", saved);
        // A null chest still counts but clears lastChestPos; a null mined block counts and records
        // its position, but adds no entry to minedBlocks.
        routine.recordChest(pos(1));
        routine.recordChest(null);
        routine.recordMinedBlock(null, pos(4));
        assertEquals(2, routine.chestsOpened);
        assertNull(routine.lastChestPos);
        assertEquals(1, routine.blocksMined);
        assertEquals(pos(4), routine.lastMinedPos);
        assertTrue(routine.minedBlocks.isEmpty());
        // The tag holds all 200 points, so load trims it to the newest 128; chestsOpened is absent
        // from the tag and goes back to 0.
        routine.load(Optional.of(routineTag));
        assertEquals(128, routine.recentPath.size());
        assertEquals(pos(73), routine.recentPath.peek(), "load keeps the newest 128 in order");
        assertEquals(0, routine.chestsOpened);

        ItemMemory items = new ItemMemory();
        // The favourite is the most-eaten food: bread 1 vs apple 2 picks apple, then bread 3 picks
        // bread.
        items.recordEaten(BREAD);
        items.recordEaten(APPLE);
        items.recordEaten(APPLE);
        assertEquals(APPLE, items.favoriteFood);
        items.recordEaten(BREAD);
        items.recordEaten(BREAD);
        assertEquals(BREAD, items.favoriteFood);
        // Stored counts add signed amounts: 5 - 2 = 3.
        items.recordStored(COW, 5);
        items.recordStored(COW, -2);
        assertEquals(3, items.storedItems.get(COW));
        CompoundTag itemTag = items.save();
        // The saved favourite food is replaced with a blank string, yet load recomputes it as
        // BREAD from the eaten counts.
        itemTag.putString("favorite_food", " ");
        items.favoriteFood = APPLE;
        items.favoriteTool = COW;
        // favoriteTool was set after the save, so the loaded tag has no tool and the field becomes
        // null.
        items.load(Optional.of(itemTag));
        assertEquals(BREAD, items.favoriteFood, "recomputed from eaten counts");
        assertNull(items.favoriteTool);

        SocialMemory social = new SocialMemory();
        // Blank and null names are skipped, so only "Bob" is kept.
        social.recordNamedMob(" ");
        social.recordNamedMob(null);
        social.recordNamedMob("Bob");
        // Feeding and taming each add one interaction for COW, giving 2.
        social.recordAnimalFed(COW);
        social.recordTamed(COW);
        social.recordTrade(pos(5));
        // The null villager interaction comes after the trade and leaves lastVillageLikePos null.
        social.recordVillagerInteraction(null);
        assertEquals(Set.of("Bob"), social.namedMobsSeen);
        assertEquals(Map.of(COW, 2), social.friendlyMobInteractions);
        assertEquals(1, social.animalsFed);
        assertEquals(1, social.mobsTamed);
        assertNull(social.lastVillageLikePos);
        ListTag names = new ListTag();
        for (String name : new String[] {"", "Ann"}) {
            CompoundTag entry = new CompoundTag();
            entry.putString("value", name);
            names.add(entry);
        }
        CompoundTag socialTag = new CompoundTag();
        socialTag.put("named_mobs_seen", names);
        // Loading replaces the set: "Bob" is gone and the empty name is dropped.
        social.load(Optional.of(socialTag));
        assertEquals(Set.of("Ann"), social.namedMobsSeen);
    }

    @Test
    void youAngerRecencyAndDecay() {
        YouMemory you = new YouMemory();
        // Anger is clamped to 0..100: 95 + 10 gives 100 and 100 - 150 gives 0.
        you.addAnger(95);
        you.addAnger(10);
        assertEquals(100, you.anger);
        you.addAnger(-150);
        assertEquals(0, you.anger);
        // These counts give a floor of 17; with killAttempts at 10 the floor is 50.
        you.attackCount = 3;
        you.denialCount = 9;
        you.killAttempts = 1;
        assertEquals(17, you.getAngerFloor());
        you.anger = 20;
        // reduceAnger stops at the floor: 20 - 10 would be 10, but the result is 17.
        you.reduceAnger(10);
        assertEquals(17, you.anger);
        you.killAttempts = 10;
        assertEquals(50, you.getAngerFloor());

        // A time of 0 means the event never happened, so every recency check is false.
        assertFalse(you.wasSeenRecently(100) || you.denialSpam(100) || you.attackedRecently(100), "0 means never");
        you.lastSeenTime = 1000;
        you.lastDenialTime = 1000;
        you.lastAttackTime = 1000;
        // Seen and denial windows are 1200 ticks and the attack window is 600, all inclusive: 2200
        // - 1000 passes and 2201 does not.
        assertTrue(you.wasSeenRecently(2200) && you.denialSpam(2200) && you.attackedRecently(1600));
        assertFalse(you.wasSeenRecently(2201) || you.denialSpam(2201) || you.attackedRecently(1601));

        YouMemory calm = new YouMemory();
        calm.anger = 10;
        // Only the call at 29000 with false removes a point; 28999 is one tick short, and true
        // blocks the decay.
        calm.decay(5000, false);
        assertEquals(10, calm.anger);
        calm.decay(28999, false);
        calm.decay(29000, true);
        assertEquals(10, calm.anger);
        calm.decay(29000, false);
        assertEquals(9, calm.anger);
        calm.decay(100000, false);
        assertEquals(8, calm.anger, "a long gap still removes one point");

        CompoundTag tag = new CompoundTag();
        tag.putInt("anger", 150);
        // Load clamps 150 to 100 and sets the absent lastAngerDecayTime to 0.
        calm.load(Optional.of(tag));
        assertEquals(100, calm.anger);
        assertEquals(0, calm.lastAngerDecayTime);
    }

    @Test
    void hollowVillagerCurseState() {
        HollowVillagerMemory hollow = new HollowVillagerMemory();
        assertTrue(hollow.canSpawnNewHollow(0));
        // Without beginCurse the curse is inactive, so it does not expire even past
        // expiresGameTime.
        hollow.expiresGameTime = 10;
        assertFalse(hollow.isExpired(20), "an inactive curse never expires");
        // These values are set before beginCurse, and the asserts below show they survive it.
        hollow.stolenItems = 3;
        hollow.lastKnownBed = pos(9);
        UUID id = UUID.randomUUID();
        // The expiry is the start plus the length, 1000 + 24000 = 25000; the curse becomes active
        // and starts hidden.
        hollow.beginCurse(1000, 24000, id, pos(4));
        assertTrue(hollow.active && !hollow.visible);
        assertEquals(1000, hollow.startedGameTime);
        assertEquals(25000, hollow.expiresGameTime);
        assertEquals(1000, hollow.lastStalkGameTime);
        assertEquals(id, hollow.hollowEntityId);
        assertEquals(pos(4), hollow.firstVillagePos);
        assertEquals(3, hollow.stolenItems);
        assertEquals(pos(9), hollow.lastKnownBed);
        // Expiry is inclusive: at 25000 the curse is expired and a new hollow may spawn, while at
        // 24999 neither holds.
        assertFalse(hollow.isExpired(24999) || hollow.canSpawnNewHollow(24999));
        assertTrue(hollow.isExpired(25000) && hollow.canSpawnNewHollow(25000));
        // An expiry of 0 means the active curse never ends, even at Long.MAX_VALUE.
        hollow.expiresGameTime = 0;
        assertFalse(hollow.isExpired(Long.MAX_VALUE) || hollow.canSpawnNewHollow(Long.MAX_VALUE));

        CompoundTag tag = hollow.save();
        // An unparsable UUID loads as null, while the other saved fields come back unchanged.
        tag.putString("hollow_entity_id", "not-a-uuid");
        hollow.load(Optional.of(tag));
        assertNull(hollow.hollowEntityId);
        assertTrue(hollow.active);
        assertEquals(pos(4), hollow.firstVillagePos);
        // clear resets everything, including the fields that survived beginCurse.
        hollow.clear();
        assertTrue(hollow.canSpawnNewHollow(0));
        assertEquals(0, hollow.stolenItems);
        assertNull(hollow.lastKnownBed);
    }
}
