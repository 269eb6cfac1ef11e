/*
 * Runs the host's data generation through Boot.datagen into a new output path and checks that it
 * returns exactly one Pack for that path and that the path now exists as a directory.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

import org.junit.jupiter.api.Test;

import standin.launcher.Boot;

/** J20: the host's datagen run calls the mod's datagen entrypoint, which creates a pack. */
class J20DataGenTest {

    @Test
    void datagenCreatesAPack() throws Exception {
        // createTempDirectory does not create the "generated" child, so its existence afterwards
        // shows the run made it.
        Path out = Files.createTempDirectory("datagen").resolve("generated");
        List<FabricDataGenerator.Pack> packs = Boot.datagen(out);
        assertEquals(List.of(new FabricDataGenerator.Pack(out)), packs);
        assertTrue(Files.isDirectory(out));
    }
}
