package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** J1: the host calls the main entrypoint and everything lands in the registries. */
class J01StartTest {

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
        try (GameHarness game = new GameHarness(1L, false)) {
            assertEquals(2, ours(BuiltInRegistries.BLOCK));
            assertEquals(2, ours(BuiltInRegistries.ITEM));
            assertEquals(13, ours(BuiltInRegistries.SOUND_EVENT));
            assertEquals(3, ours(BuiltInRegistries.ENTITY_TYPE));
            assertEquals(1, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        }
    }
}
