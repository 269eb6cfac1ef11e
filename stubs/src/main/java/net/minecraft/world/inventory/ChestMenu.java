// Stand-in for Minecraft, not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest screen: the container's rows of 9 slots, then the player's 36 inventory slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, Container container, int rows) {
        super(menuType, containerId);
        this.container = container;
        this.containerRows = rows;
        addSlots(container, 0, Math.min(rows * 9, container.getContainerSize()));
        addSlots(playerInventory, 0, playerInventory.getContainerSize());
    }

    /** A 3-row chest menu. */
    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
    }

    /** Moves the stack between the chest part and the inventory part, into the first empty slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = getSlotItem(index);
        int chestSlots = Math.min(containerRows * 9, container.getContainerSize());
        int from = index < chestSlots ? chestSlots : 0;
        int to = index < chestSlots ? slotCount() : chestSlots;
        for (int i = from; i < to && !stack.isEmpty(); i++) {
            if (getSlotItem(i).isEmpty()) {
                setSlotItem(i, stack);
                setSlotItem(index, ItemStack.EMPTY);
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
