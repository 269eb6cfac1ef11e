// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

/** Loads structure templates from data/NAMESPACE/structure/PATH.nbt on the class path, once each. */
public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> cache = new HashMap<>();

    /** The template with that id, or empty when there is no such file. */
    public Optional<StructureTemplate> get(Identifier id) {
        return cache.computeIfAbsent(id, StructureTemplateManager::load);
    }

    private static Optional<StructureTemplate> load(Identifier id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = StructureTemplateManager.class.getClassLoader();
        }
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            return Optional.of(new StructureTemplate(id.toString(), NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap())));
        } catch (IOException e) {
            System.err.println("[stand-in] cannot read structure " + path + ": " + e.getMessage());
            return Optional.empty();
        }
    }
}
