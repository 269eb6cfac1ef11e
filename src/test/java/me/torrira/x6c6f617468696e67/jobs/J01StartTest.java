/*
 * Starts one harness with standard output captured, then checks a startup console message, counts
 * the entries under the x6c6f617468696e67 namespace in five built-in registries, and checks that
 * each of the three entity types has default attributes.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.entities.ModEntities;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** J1: the host calls the main entrypoint and everything lands in the registries. */
class J01StartTest {

    /**
     * Walks every value in the registry and counts those whose key has the x6c6f617468696e67
     * namespace.
     */
    private static <T> long ours(Registry<T> registry) {
        long count = 0;
        for (T value : registry) {
            if (registry.getKey(value).getNamespace().equals("x6c6f617468696e67")) {
                count++;
            }
        }
        return count;
    }

    @Test
    void mainEntrypointRegistersEverything() {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Output is redirected before the harness starts so its startup printing is captured; it
        // is restored right after start and again in finally, so a thrown start or failed
        // assertion still gives the console back.
        System.setOut(new PrintStream(console, true));
        try (GameHarness game = new GameHarness(1L, false)) {
            System.setOut(out);
            assertTrue(console.toString().contains("I see you decompiling/debugging my mod"));
            assertEquals(2, ours(BuiltInRegistries.BLOCK));
            assertEquals(2, ours(BuiltInRegistries.ITEM));
            assertEquals(13, ours(BuiltInRegistries.SOUND_EVENT));
            assertEquals(3, ours(BuiltInRegistries.ENTITY_TYPE));
            assertEquals(1, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
            // Non-null default attributes show that attributes were registered for each entity
            // type.
            assertNotNull(ModEntities.YOU.getDefaultAttributes());
            assertNotNull(ModEntities.HOLLOW_VILLAGER.getDefaultAttributes());
            assertNotNull(ModEntities.TALL_WITNESS.getDefaultAttributes());
        } finally {
            System.setOut(out);
        }
    }
}
