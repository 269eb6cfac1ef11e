/*
 * Holds what is remembered about one player: name, last seen time, a stalk-features flag and a
 * fixed set of memory modules, which the constructor registers into its own MemoryRegistry. A
 * dirty flag marks unsaved changes. updateSeen or other callers set it, and load or a successful
 * write by PlayerMemoryStore clears it. save writes the fields and all module tags under
 * "modules", and load reads the same keys back.
 */
package me.torrira.x6c6f617468696e67.memory.core;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.memory.modules.ActionMemory;
import me.torrira.x6c6f617468696e67.memory.modules.BaseMemory;
import me.torrira.x6c6f617468696e67.memory.modules.DimensionMemory;
import me.torrira.x6c6f617468696e67.memory.modules.ItemMemory;
import me.torrira.x6c6f617468696e67.memory.modules.RoutineMemory;
import me.torrira.x6c6f617468696e67.memory.modules.SleepMemory;
import me.torrira.x6c6f617468696e67.memory.modules.SocialMemory;
import me.torrira.x6c6f617468696e67.memory.modules.ViolenceMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.HollowVillagerMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.YouMemory;
import me.torrira.x6c6f617468696e67.memory.modules.presences.TheWorldNoticesYouMemory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class PlayerMemory {
    /**
     * Game ticks between periodic dirty marks in updateSeen. At the normal 20 ticks per second,
     * 1200 ticks is one minute.
     */
    private static final long UPDATE_SEEN_TICKER_TIME = 1200L;

    public final UUID playerUuid;
    public String lastKnownName = "unknown";
    public long lastSeenGameTime = 0L;

    /**
     * Field initialisers run before the constructor body, so the registry exists when the module
     * fields are filled from it.
     */
    private final MemoryRegistry registry = new MemoryRegistry(this);

    public final ActionMemory action;
    public final ViolenceMemory violence;
    public final RoutineMemory routine;
    public final BaseMemory base;
    public final SocialMemory social;
    public final ItemMemory items;
    public final SleepMemory sleep;
    public final DimensionMemory dimension;

    public final YouMemory you;
    public final HollowVillagerMemory hollowVillager;
    public final TheWorldNoticesYouMemory theWorldNoticesYou;

    public boolean enableStalkFeatures = true;

    private boolean dirty = false;

    public PlayerMemory(UUID uuid) {
        this.playerUuid = uuid;

        // Registration order fixes the order in which modules are loaded and saved. Each module's
        // id must be unique, or register throws and construction fails.
        action = registry.register(new ActionMemory());
        violence = registry.register(new ViolenceMemory());
        routine = registry.register(new RoutineMemory());
        base = registry.register(new BaseMemory());
        social = registry.register(new SocialMemory());
        items = registry.register(new ItemMemory());
        sleep = registry.register(new SleepMemory());
        dimension = registry.register(new DimensionMemory());

        you = registry.register(new YouMemory());
        hollowVillager = registry.register(new HollowVillagerMemory());
        theWorldNoticesYou = registry.register(new TheWorldNoticesYouMemory());
    }

    public MemoryRegistry registry() {
        return registry;
    }

    public Collection<MemoryModule> modules() {
        return registry.all();
    }

    public Optional<MemoryModule> getModule(String id) {
        return registry.get(id);
    }

    public void updateSeen(ServerPlayer player) {
        String name = player.getGameProfile().name();
        long gameTime = player.level().getGameTime();

        boolean changed = !name.equals(lastKnownName);

        this.lastKnownName = name;
        this.lastSeenGameTime = gameTime;

        // The memory is marked dirty when the name changed or when the game time is a multiple of
        // 1200. For example, time 24000 marks it and 24001 does not. The mark only happens on
        // ticks where this method is actually called, so a periodic mark can be skipped.
        if (changed || gameTime % UPDATE_SEEN_TICKER_TIME == 0) {
            markDirty();
        }
    }

    public void markDirty() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();

        root.putString("player_uuid", playerUuid.toString());

        root.putString("last_known_name", lastKnownName);
        root.putLong("last_seen_game_time", lastSeenGameTime);

        root.putBoolean("enable_stalk_features", enableStalkFeatures);

        root.put("modules", registry.save());

        return root;
    }

    public void load(Optional<CompoundTag> tag) {
        // An absent tag keeps every default and skips module loading entirely. This differs from a
        // present tag that lacks "modules", where each module still gets an empty Optional.
        if (tag.isEmpty()) {
            clearDirty();
            return;
        }

        CompoundTag root = tag.get();

        // Missing keys fall back to the same defaults as the field initialisers. The UUID is not
        // read back, because it comes from the constructor.
        lastKnownName = root.getString("last_known_name").orElse("unknown");
        lastSeenGameTime = root.getLong("last_seen_game_time").orElse(0L);
        enableStalkFeatures = root.getBoolean("enable_stalk_features").orElse(true);

        registry.load(root.getCompound("modules"));

        // The state now matches what was read, so nothing needs writing yet.
        clearDirty();
    }

    public void load(CompoundTag tag) {
        load(Optional.of(tag));
    }
}
