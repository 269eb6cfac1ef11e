/*
 * Marks the void street dimension as entered in the player's memory, hands the teleport and story
 * to VoidStreetController, then adds the major dimension-entered awareness; the mark and awareness
 * apply even when the controller returns early because the dimension level is missing.
 */
package me.torrira.x6c6f617468696e67.dimensions.voidstreet;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;

public class VoidStreetDimension {
    public static final String STRUCTURE_ID =
            "void_street";

    public static void enter(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        memory.dimension.setEntered(DimensionId.VOID_STREET, true);

        VoidStreetController.enter(player);

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.DIMENSION_ENTERED_MAJOR);
    }
}
