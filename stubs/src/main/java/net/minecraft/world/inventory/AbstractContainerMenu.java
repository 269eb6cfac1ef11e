// Stand-in for Minecraft, not the real game.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An open screen of numbered slots, each a slot of some container, and the stack on the cursor.
 * A PICKUP click swaps the cursor stack with the slot's; QUICK_MOVE asks quickMoveStack.
 */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    private final List<Container> slotContainers = new ArrayList<>();
    private final List<Integer> slotIndexes = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    /** Adds slots for {@code count} slots of a container starting at {@code first}. */
    protected void addSlots(Container container, int first, int count) {
        for (int i = first; i < first + count; i++) {
            slotContainers.add(container);
            slotIndexes.add(i);
        }
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public int slotCount() {
        return slotContainers.size();
    }

    public ItemStack getSlotItem(int slot) {
        return slotContainers.get(slot).getItem(slotIndexes.get(slot));
    }

    protected void setSlotItem(int slot, ItemStack stack) {
        slotContainers.get(slot).setItem(slotIndexes.get(slot), stack);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** A click on a slot (outside the slots when out of range). */
    public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
        if (slotIndex < 0 || slotIndex >= slotCount()) {
            return;
        }
        if (containerInput == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotIndex);
            return;
        }
        ItemStack inSlot = getSlotItem(slotIndex);
        setSlotItem(slotIndex, carried);
        carried = inSlot;
    }

    /** Shift-click: moves the slot's stack elsewhere and returns what moved. */
    public abstract ItemStack quickMoveStack(Player player, int index);
}
