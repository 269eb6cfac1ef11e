/*
 * Creates a block item for each of two blocks from ModBlocks and registers it in the game's item
 * registry, using the mod's namespace and the given path. The registrations run when the class's
 * static fields are initialised.
 */
package me.torrira.x6c6f617468696e67.items;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModItems {
    private ModItems() {}

    public static final Item QMARK = registerBlockItem("qmark", ModBlocks.QMARK);
    public static final Item PICTURE = registerBlockItem("picture", ModBlocks.PICTURE);

    private static Item registerBlockItem(String path, Block block) {
        Identifier id = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, path);
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // The item properties carry the same resource key that the item is registered under.
        Item item = new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    /**
     * The body is empty: calling this only makes the class load, which runs the static
     * registrations above.
     */
    public static void registerAll() {
    }
}
