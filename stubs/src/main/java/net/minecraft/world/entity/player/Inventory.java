// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots; slots 0-8 are the hotbar and the selected one is the main hand. */
public class Inventory extends SimpleContainer {
    private final Player player;
    private int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public Player player() {
        return player;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        setItem(selected, stack);
    }
}
