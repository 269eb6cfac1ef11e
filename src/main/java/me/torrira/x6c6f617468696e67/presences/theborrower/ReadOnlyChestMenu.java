/*
 * A chest menu that displays a container but lets nothing leave it. Clicks are reported as player
 * awareness, and shift-clicks return an empty stack.
 */
package me.torrira.x6c6f617468696e67.presences.theborrower;

import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public class ReadOnlyChestMenu extends ChestMenu {
    public ReadOnlyChestMenu(int id, Inventory inv, Container container, int rows) {
        // Six rows use the 9x6 menu type, and any other row count uses 9x3.
        super(rows == 6 ? MenuType.GENERIC_9x6 : MenuType.GENERIC_9x3, id, inv, container, rows);
    }

    // Clicks never move items; they only raise the player's awareness.
    @Override
    public void clicked(int slotIndex, int buttonNum, @NonNull ContainerInput containerInput, @NonNull Player player) {
        // Awareness is added on each click, whatever the slot or button.
        if (player instanceof ServerPlayer serverPlayer)
            TheWorldNoticesYouPresence.addAwareness(serverPlayer, AwarenessRules.BORROWER_FAKE_ITEM_CLICKED);
    }

    @Override
    public @NonNull ItemStack quickMoveStack(@NonNull Player player, int index) {
        // An empty result ends the shift-click transfer, so no stack moves.
        return ItemStack.EMPTY;
    }
}
