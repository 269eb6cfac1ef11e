/*
 * Marks the memory barn as entered in the player's stored memory, sends the player in through
 * MemoryBarnController, then adds the minor dimension-entry awareness.
 */
package me.torrira.x6c6f617468696e67.dimensions.memorybarn;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;

public class MemoryBarnDimension {
    /**
     * The same template path that MemoryBarnController.ensureGenerated loads.
     */
    public static final String STRUCTURE_ID = "memory_barn";

    public static void enter(ServerPlayer player) {
        final PlayerMemory memory = PlayerMemoryStore.get(player);

        memory.dimension.setEntered(DimensionId.MEMORY_BARN, true);

        MemoryBarnController.enter(player);

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.DIMENSION_ENTERED_MINOR);
    }
}
