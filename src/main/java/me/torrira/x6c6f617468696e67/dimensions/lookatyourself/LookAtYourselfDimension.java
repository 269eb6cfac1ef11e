/*
 * Marks the dimension as entered in the player's stored memory, hands the teleport and story to
 * LookAtYourselfController, then adds the major dimension-entry awareness.
 */
package me.torrira.x6c6f617468696e67.dimensions.lookatyourself;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;

public class LookAtYourselfDimension {
    /**
     * The same template path that LookAtYourselfController passes to the structure manager.
     */
    public static final String STRUCTURE_ID = "lookatyourself";

    /**
     * The entered flag and the awareness are applied even if the controller returns early because
     * the dimension or the room is unavailable.
     */
    public static void enter(ServerPlayer player) {
        final PlayerMemory memory = PlayerMemoryStore.get(player);

        memory.dimension.setEntered(DimensionId.LOOK_AT_YOURSELF, true);

        LookAtYourselfController.enter(player);

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.DIMENSION_ENTERED_MAJOR);
    }

    public static DimensionId id() {
        return DimensionId.LOOK_AT_YOURSELF;
    }
}
