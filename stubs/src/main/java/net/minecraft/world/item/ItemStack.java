// Stand-in for Minecraft, not the real game.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/** A count of one item with its data (the item's defaults plus what was set on this stack). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, null);

    private final Item item;
    private int count;
    private DataComponentMap components;

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, item.components());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /** Takes up to {@code amount} off this stack as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() || newCount <= 0 ? EMPTY : new ItemStack(item, newCount, components);
    }

    public <T> T get(DataComponentType<T> type) {
        return components == null ? null : components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components != null && components.has(type);
    }

    /** Sets one kind of data on this stack; returns the value it had. */
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (!isEmpty()) {
            components = components.with(type, value);
        }
        return old;
    }

    /** The item name set on the stack, else the item's own name. */
    public Component getHoverName() {
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (has(DataComponents.ITEM_NAME) ? " \"" + getHoverName().getString() + "\"" : "");
    }
}
