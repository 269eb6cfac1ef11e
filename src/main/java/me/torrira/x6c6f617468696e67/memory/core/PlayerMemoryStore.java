/*
 * Keeps one PlayerMemory per player UUID in a static map. Each memory is loaded from a compressed
 * NBT file under the world's data folder the first time it is requested, and written back by
 * saveDirty or saveAll. initialize must run first: until saveDir is set, loading and saving are
 * skipped without notice and memories start from defaults. Each save writes a temporary file and
 * then moves it over the player's file.
 */
package me.torrira.x6c6f617468696e67.memory.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class PlayerMemoryStore {
    private PlayerMemoryStore() {}

    /**
     * clear and clearAll drop entries without saving them, so unsaved changes are lost unless
     * saveDirty or saveAll runs first.
     */
    private static final Map<UUID, PlayerMemory> MEMORIES = new HashMap<>();
    private static Path saveDir;

    public static void initialize(MinecraftServer server) {
        saveDir = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve(Loathing.MOD_ID)
                .resolve("player_memory");

        try {
            Files.createDirectories(saveDir);
        } catch (IOException e) {
            throw new RuntimeException("Failed to create Loathing memory directory", e);
        }
    }

    public static PlayerMemory get(ServerPlayer player) {
        PlayerMemory memory = get(player.getUUID());
        // A lookup through a player also records the player's name and game time, which may mark
        // the memory dirty.
        memory.updateSeen(player);
        return memory;
    }

    public static PlayerMemory get(UUID uuid) {
        PlayerMemory existing = MEMORIES.get(uuid);

        if (existing != null) {
            return existing;
        }

        // On a miss, the memory is created, filled from disk if a file exists, and then cached, so
        // later calls for the same UUID skip the disk.
        PlayerMemory created = new PlayerMemory(uuid);
        loadInto(created);
        MEMORIES.put(uuid, created);

        return created;
    }

    public static Optional<PlayerMemory> find(UUID uuid) {
        return Optional.ofNullable(MEMORIES.get(uuid));
    }

    public static Collection<PlayerMemory> all() {
        return MEMORIES.values();
    }

    public static void saveDirty() {
        for (PlayerMemory memory : MEMORIES.values()) {
            if (memory.isDirty()) {
                save(memory);
            }
        }
    }

    public static void saveAll() {
        for (PlayerMemory memory : MEMORIES.values()) {
            save(memory);
        }
    }

    public static void clear(UUID uuid) {
        MEMORIES.remove(uuid);
    }

    public static void clearAll() {
        MEMORIES.clear();
    }

    private static void loadInto(PlayerMemory memory) {
        if (saveDir == null) {
            return;
        }

        Path path = pathFor(memory.playerUuid);

        // With no file, the default state counts as clean, so nothing is written until something
        // marks it dirty.
        if (!Files.exists(path)) {
            memory.clearDirty();
            return;
        }

        try {
            CompoundTag tag = NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
            memory.load(tag);
        } catch (IOException e) {
            System.err.println("[Loathing] Failed to load memory for " + memory.playerUuid + ": " + e.getMessage());
            // The unreadable file is kept aside, so saving the defaults does not overwrite it.
            try {
                // The bad file is renamed to the UUID plus ".dat.unreadable", replacing any
                // earlier one for the same player, and the memory carries on with defaults.
                Files.move(path, saveDir.resolve(memory.playerUuid + ".dat.unreadable"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveFailed) {
                System.err.println("[Loathing] Failed to keep unreadable memory for " + memory.playerUuid + ": "
                        + moveFailed.getMessage());
            }
            memory.clearDirty();
        }
    }

    private static void save(PlayerMemory memory) {
        if (saveDir == null) {
            return;
        }

        try {
            // The directory is created again in case it was removed after initialize.
            Files.createDirectories(saveDir);

            Path path = pathFor(memory.playerUuid);
            Path temp = saveDir.resolve(memory.playerUuid + ".dat.tmp");

            // Writing to a separate ".tmp" file first means a failure partway through leaves the
            // previous ".dat" file as it was.
            NbtIo.writeCompressed(memory.save(), temp);

            try {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicMoveFailed) {
                // Fall back to a plain replace where atomic moves aren't supported
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }

            // The dirty flag is cleared only after the move succeeds. On any IOException the
            // memory stays dirty, so the next saveDirty tries it again.
            memory.clearDirty();
        } catch (IOException e) {
            System.err.println("[Loathing] Failed to save memory for " + memory.playerUuid + ": " + e.getMessage());
        }
    }

    private static Path pathFor(UUID uuid) {
        return saveDir.resolve(uuid + ".dat");
    }
}
