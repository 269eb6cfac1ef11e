// Stand-in for Fabric API, not the real one.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A data generation run writing into an output folder; mods create packs in it. */
public final class FabricDataGenerator {
    private final Path output;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path output) {
        this.output = output;
    }

    /** Creates the pack's output folder and returns the pack; it is recorded in getPacks. */
    public Pack createPack() {
        Pack pack = new Pack(output);
        try {
            Files.createDirectories(output);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        packs.add(pack);
        return pack;
    }

    /** Stand-in: the packs created so far. */
    public List<Pack> getPacks() {
        return List.copyOf(packs);
    }

    /** A generated pack; providers added to it would write into its output folder. */
    public record Pack(Path output) {
    }
}
