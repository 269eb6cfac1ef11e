/*
 * Holds a player memory's modules keyed by id, in insertion order. Loading and saving are passed
 * out to the modules under one root tag, where each module owns the child tag named by its id.
 */
package me.torrira.x6c6f617468696e67.memory.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public final class MemoryRegistry {
    private final PlayerMemory owner;
    private final Map<String, MemoryModule> modules = new LinkedHashMap<>();

    public MemoryRegistry(PlayerMemory owner) {
        this.owner = owner;
    }

    /**
     * Null modules, blank ids and duplicate ids are rejected before anything is stored. The
     * module's register hook then gets the owning memory. The module is returned typed as passed,
     * so callers can keep it in a field of its concrete type.
     */
    public <T extends MemoryModule> T register(T module) {
        if (module == null) {
            throw new IllegalArgumentException("Memory module cannot be null");
        }

        String id = module.id();
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("Memory module id cannot be null or blank");
        }

        if (modules.containsKey(id)) {
            throw new IllegalStateException("Duplicate memory module: " + id);
        }

        modules.put(id, module);
        module.register(owner);

        return module;
    }

    public Optional<MemoryModule> get(String id) {
        return Optional.ofNullable(modules.get(id));
    }

    public Collection<MemoryModule> all() {
        return modules.values();
    }

    public void load(Optional<CompoundTag> rootTag) {
        for (MemoryModule module : modules.values()) {
            // A missing root and a missing child tag both reach the module as an empty Optional,
            // so every module must be able to start from nothing.
            Optional<CompoundTag> moduleTag = rootTag
                    .flatMap(tag -> tag.getCompound(module.id()));

            module.load(moduleTag);
        }
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        for (MemoryModule module : modules.values()) {
            root.put(module.id(), module.save());
        }

        return root;
    }
}
