/*
 * Handles a player's entry into the staircase: it marks the dimension as entered in their stored
 * memory, hands them to the lapse controller and raises the world's awareness of them by the minor
 * dimension-entry amount. The memory flag and the awareness are recorded even when the controller
 * cannot teleport them.
 */
package me.torrira.x6c6f617468696e67.dimensions.infinitestaircase;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;

public class InfiniteStaircaseDimension {
    public static final String STRUCTURE_ID = "infinite_staircase";

    public static void enter(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        memory.dimension.setEntered(DimensionId.INFINITE_STAIRCASE, true);
        StaircaseLapseController.enter(player);
        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.DIMENSION_ENTERED_MINOR);
    }
}
