/*
 * Registers this mod's blocks with the game's block registry as soon as the class is initialized.
 * Each static field calls register, which builds an identifier in the mod's namespace and a block
 * key from it. It then stores that key in the properties, builds the block through the supplied
 * constructor and adds it to the registry. registerAll has no body, so calling it only forces
 * class initialization; that is what runs the field initializers and registers both blocks.
 */
package me.torrira.x6c6f617468696e67.blocks;

import java.util.function.Function;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.blocks.qmarkblock.QuestionMarkBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {

    private ModBlocks() {
    }

    /**
     * Returns the registered instance, so each field holds the same object the registry holds.
     */
    private static <T extends Block> T register(String name, Function<BlockBehaviour.Properties, T> blockFactory, BlockBehaviour.Properties settings) {
        // Get the Identifier object with name and path
        Identifier id = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, name);
        // The key wraps the same identifier later used in Registry.register, so the block's stored
        // id and its registry entry agree.
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        // Apply the factory function with id handling to create the block instance
        T block = blockFactory.apply(settings.setId(blockKey));
        // Finally register the initialized block
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    // ========================================================================

    public static final Block QMARK = register(QuestionMarkBlock.BLOCK_ID, QuestionMarkBlock::new,
            BlockBehaviour.Properties.of().strength(1.0F).sound(SoundType.GRASS));

    /**
     * A negative strength makes the block unbreakable by players, and the light function returns
     * 15 for every state.
     */
    public static final PictureBlock PICTURE = register("picture", PictureBlock::new,
            BlockBehaviour.Properties.of().strength(-1.0F).sound(SoundType.GLASS).lightLevel(state -> 15));

    public static void registerAll() {
        // Empty for now
    }

}
