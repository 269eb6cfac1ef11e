package me.torrira.x6c6f617468696e67.blocks;

import java.util.Set;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {

    private ModBlockEntities() {
    }

    /**
     * The picture block entity type, valid only for ModBlocks.PICTURE, so ModBlocks must load
     * first.
     */
    public static final BlockEntityType<PictureBlockEntity> PICTURE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "picture"),
            new BlockEntityType<>(PictureBlockEntity::new, Set.of(ModBlocks.PICTURE))
    );

    /**
     * Empty on purpose: calling it is only a way to trigger the static registration above.
     */
    public static void registerAll() {
        // Empty for now
    }
}
