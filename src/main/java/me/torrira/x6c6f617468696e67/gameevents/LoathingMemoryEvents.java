/*
 * Registers PlayerMemoryStore's lifecycle and autosave listeners, then hands off to
 * GameWorldEvents for gameplay events. Memory is initialised once the server has started, flushed
 * with saveDirty every 200 ticks, and saved then cleared when the server stops.
 */
package me.torrira.x6c6f617468696e67.gameevents;

import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class LoathingMemoryEvents {
    private static final int SAVE_TICKER_TIME = 200;
    private static int saveTicker = 0;

    private LoathingMemoryEvents() {

    }

    public static void register() {
        registerLifecycleEvents();
        registerAutosaveEvents();
        // Registered last, so the memory save and clear listeners run before the presence cleanup
        // added there.
        GameWorldEvents.register();
    }

    private static void registerLifecycleEvents() {
        ServerLifecycleEvents.SERVER_STARTED.register(PlayerMemoryStore::initialize);

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            PlayerMemoryStore.saveAll();
            PlayerMemoryStore.clearAll();
        });
    }

    private static void registerAutosaveEvents() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            saveTicker++;

            if (saveTicker >= SAVE_TICKER_TIME) {
                saveTicker = 0;
                PlayerMemoryStore.saveDirty();
            }
        });
    }
}
