/*
 * Tests PlayerMemoryStore's files in one shared GameHarness world, whose player_memory directory
 * holds one .dat file per player UUID. fill sets every saved field of every memory module to a
 * non-default value, using record calls for collections and reflection for the other fields, so
 * the round-trip test can compare modules field by field. The other tests cover a missing file, a
 * file of non-NBT text, and the rule that saveDirty writes only memories marked dirty. Each test
 * uses fresh random UUIDs, so the tests do not read each other's files.
 */
package me.torrira.x6c6f617468696e67.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.MemoryModule;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** J2 rules: PlayerMemoryStore files (every module field round trip, missing/corrupt file, dirty handling). */
class PlayerMemoryStoreTest {
    /**
     * One world serves the whole class; it is stopped once, after all tests.
     */
    private static final GameHarness GAME = new GameHarness(2L, false);
    private static final Path DIR = GAME.worldDir.resolve("data/x6c6f617468696e67/player_memory");

    @AfterAll
    static void stop() {
        GAME.stop();
    }

    /** Public instance fields of a module; the radio state is documented as never saved. */
    private static List<Field> fields(Object module) {
        // getFields returns public fields, inherited ones included, so module fields declared in a
        // superclass are covered as well.
        return Arrays.stream(module.getClass().getFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()) && !f.getName().startsWith("radio")).toList();
    }

    /**
     * Gives each field type a value derived from k, so two fields of one type differ. For example,
     * k = 3 gives int 3, long 1003, double 0.375 and BlockPos (3, 64, -3). A field of any other
     * type throws an AssertionError that names the type, so a module gaining a new field type
     * fails here until a case is added.
     */
    private static Object value(Class<?> type, int k) {
        if (type == int.class) return k;
        if (type == long.class) return 1000L + k;
        if (type == double.class) return k / 8.0;
        if (type == boolean.class) return true;
        if (type == BlockPos.class) return new BlockPos(k, 64, -k);
        if (type == Identifier.class) return Identifier.parse("minecraft:thing" + k);
        if (type == UUID.class) return new UUID(k, k);
        if (type == MobDisposition.class) return MobDisposition.HOSTILE;
        throw new AssertionError(type);
    }

    /** Every saved field of every module gets a value unlike its default. */
    private static void fill(PlayerMemory m) throws Exception {
        BlockPos p = new BlockPos(3, 70, -9);
        Identifier cow = Identifier.parse("minecraft:cow");
        // Final fields are skipped by the reflection loop below, so collections and maps are
        // filled through the modules' own record methods.
        m.violence.recordHurt(cow, MobDisposition.ANIMAL, cow, p, 1);
        m.violence.recordKill(cow, MobDisposition.ANIMAL, cow, p, 1);
        m.routine.recordMinedBlock(cow, p);
        m.routine.recordBlockInteraction(cow, p);
        m.routine.recordPathPoint(p);
        m.routine.recordPathPoint(p.above());
        m.base.knownBeds.add(p);
        m.base.knownChests.add(p.above());
        m.base.knownDoors.add(p.below());
        m.base.recordPaletteBlock(cow);
        m.social.recordNamedMob("Bob");
        m.social.recordAnimalFed(cow);
        m.items.recordUsed(cow);
        m.items.recordCrafted(cow);
        m.items.recordEaten(cow);
        m.items.recordStored(cow, 4);
        m.items.recordTaken(cow, 2);
        m.sleep.usedBeds.add(p);
        m.dimension.setEntered(DimensionId.MEMORY_BARN, true);
        m.dimension.setEntered(DimensionId.VOID_STREET, false);
        // k starts at 1 and keeps counting across all modules, so the first int field does not get
        // 0, and values do not repeat between modules.
        int k = 1;
        for (MemoryModule module : m.modules()) {
            for (Field f : fields(module)) {
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(module, value(f.getType(), k++));
                }
            }
        }
        m.lastKnownName = "Ann";
        m.lastSeenGameTime = 77;
        m.enableStalkFeatures = false;
    }

    @Test
    void everyFieldSurvivesTheFile() throws Exception {
        UUID uuid = UUID.randomUUID();
        PlayerMemory saved = PlayerMemoryStore.get(uuid);
        fill(saved);
        // Besides the .dat file, the test requires that no .dat.tmp file is left once saving
        // returns.
        PlayerMemoryStore.saveAll();
        assertTrue(Files.exists(DIR.resolve(uuid + ".dat")));
        assertFalse(Files.exists(DIR.resolve(uuid + ".dat.tmp")));
        // Dropping the cached memory makes the next get read the file instead of returning the
        // object just filled.
        PlayerMemoryStore.clear(uuid);

        PlayerMemory loaded = PlayerMemoryStore.get(uuid);
        // A new PlayerMemory supplies the default of each field for comparison.
        PlayerMemory fresh = new PlayerMemory(uuid);
        assertEquals("Ann", loaded.lastKnownName);
        assertEquals(77, loaded.lastSeenGameTime);
        assertFalse(loaded.enableStalkFeatures);
        // A memory that was just loaded from disk counts as unchanged.
        assertFalse(loaded.isDirty());
        for (MemoryModule module : saved.modules()) {
            Object blank = fresh.getModule(module.id()).orElseThrow();
            Object back = loaded.getModule(module.id()).orElseThrow();
            for (Field f : fields(module)) {
                String name = module.id() + "." + f.getName();
                // This guards fill: a field still at its default would pass the round trip without
                // proving anything.
                assertNotEquals(f.get(blank), f.get(module), name + " left at its default");
                assertEquals(f.get(module), f.get(back), name);
            }
        }
    }

    @Test
    void missingOrCorruptFileGivesCleanDefaults() throws Exception {
        UUID absent = UUID.randomUUID();
        // With no file, get returns defaults ("unknown" name) that are not dirty, so the saveDirty
        // below creates no file.
        PlayerMemory none = PlayerMemoryStore.get(absent);
        assertFalse(none.isDirty());
        assertEquals("unknown", none.lastKnownName);
        PlayerMemoryStore.saveDirty();
        assertFalse(Files.exists(DIR.resolve(absent + ".dat")));

        UUID broken = UUID.randomUUID();
        Files.writeString(DIR.resolve(broken + ".dat"), "not nbt at all");
        PlayerMemory memory = PlayerMemoryStore.get(broken);
        // Text that is not NBT also loads as clean defaults, with anger 0.
        assertFalse(memory.isDirty());
        assertEquals(0, memory.you.anger);
        memory.you.anger = 7;
        memory.markDirty();
        PlayerMemoryStore.saveDirty();
        PlayerMemoryStore.clear(broken);
        assertEquals(7, PlayerMemoryStore.get(broken).you.anger);
        // After the next save, the unreadable content is kept as .dat.unreadable and the new data
        // goes to .dat.
        assertEquals("not nbt at all", Files.readString(DIR.resolve(broken + ".dat.unreadable")));
    }

    @Test
    void onlyDirtyMemoriesAreWrittenAndClearDropsUnsavedChanges() {
        UUID dirty = UUID.randomUUID(), clean = UUID.randomUUID();
        PlayerMemoryStore.get(dirty).markDirty();
        // Changing a field without markDirty leaves the memory clean, so saveDirty skips it.
        PlayerMemoryStore.get(clean).you.anger = 5;
        PlayerMemoryStore.saveDirty();
        assertTrue(Files.exists(DIR.resolve(dirty + ".dat")));
        assertFalse(Files.exists(DIR.resolve(clean + ".dat")));
        assertFalse(PlayerMemoryStore.get(dirty).isDirty());
        PlayerMemoryStore.clear(clean);
        // With no file written, clearing loses the unsaved anger of 5 and reloading gives 0.
        assertEquals(0, PlayerMemoryStore.get(clean).you.anger);

        // a player not in the world, so no mod ticker touches its memory
        ServerLevel level = GAME.server.overworld();
        ServerPlayer player = new ServerPlayer(GAME.server, level, "Seen");
        // This moves game time to one tick before a multiple of 1200. For example, at time 250 it
        // runs 1199 - 250 = 949 ticks, reaching 1199.
        GAME.ticks((int) (1199 - level.getGameTime() % 1200));
        // Getting by player records the player's name; the first time, the name differs from the
        // default and marks the memory dirty.
        PlayerMemory memory = PlayerMemoryStore.get(player);
        assertEquals("Seen", memory.lastKnownName);
        assertTrue(memory.isDirty(), "a new name marks dirty");
        memory.clearDirty();
        PlayerMemoryStore.get(player);
        // At the same game time and with the same name, a second get leaves the memory clean.
        assertFalse(memory.isDirty(), "same name, game time " + level.getGameTime());
        GAME.ticks(1);
        PlayerMemoryStore.get(player);
        // One tick later the time reaches a multiple of 1200; get stores it as lastSeenGameTime
        // and marks the memory dirty.
        assertEquals(level.getGameTime(), memory.lastSeenGameTime);
        assertTrue(memory.isDirty(), "a whole minute marks dirty");
    }
}
