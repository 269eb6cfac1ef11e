// Stand-in for Minecraft, not the real game.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items the mod names, plus air (the empty stack), bread (a food) and the fishing
 * rod for using items; registered under minecraft: ids when this class loads.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new);
    /**
     * The torch item places only the standing torch in this stub, unlike Minecraft, where the
     * torch item places a wall torch when used on a block's side.
     */
    public static final Item TORCH = block("torch", Blocks.TORCH);
    public static final Item SOUL_TORCH = block("soul_torch", Blocks.SOUL_TORCH);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item COARSE_DIRT = block("coarse_dirt", Blocks.COARSE_DIRT);
    public static final Item COAL = register("coal", Item::new);
    public static final Item CHARCOAL = register("charcoal", Item::new);
    public static final Item DIAMOND = register("diamond", Item::new);
    public static final Item RAW_IRON = register("raw_iron", Item::new);
    public static final Item RAW_GOLD = register("raw_gold", Item::new);
    public static final Item IRON_INGOT = register("iron_ingot", Item::new);
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new);
    public static final Item PAPER = register("paper", Item::new);
    public static final Item CORNFLOWER = block("cornflower", Blocks.CORNFLOWER);
    /**
     * The wither skeleton skull is a plain item in this stub, so using it places nothing, unlike
     * Minecraft, where it places a skull block.
     */
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", Item::new);
    public static final Item BREAD = register("bread", p -> new Item(p.food(new FoodProperties(5, 6.0F))));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new);

    private Items() {
    }

    private static Item block(String path, Block block) {
        return register(path, p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
    }

    private static Item register(String path, Function<Item.Properties, Item> factory) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Item item = factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
