// Stand-in for Minecraft, not the real game.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

/** An item kind with its default data. Using a food item eats one at once. */
public class Item {
    private final DataComponentMap components;
    private final String descriptionId;

    public Item(Properties properties) {
        components = new DataComponentMap(properties.components);
        descriptionId = properties.descriptionId();
    }

    /** The default data of stacks of this item. */
    public DataComponentMap components() {
        return components;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    /** Using the item in a hand: food is eaten (one less in the stack), anything else passes. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return InteractionResult.PASS;
        }
        if (!player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** Settings for a new item. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        private boolean blockPrefix;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** Names the item after its block ("block." translation key). */
        public Properties useBlockDescriptionPrefix() {
            blockPrefix = true;
            return this;
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        private String descriptionId() {
            Identifier key = id == null ? Identifier.withDefaultNamespace("unnamed") : id.identifier();
            return (blockPrefix ? "block." : "item.") + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
    }
}
