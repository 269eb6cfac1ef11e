/*
 * Block entity for the picture block; it holds no state of its own, only binding its position and
 * block state to the registered picture block entity type.
 */
package me.torrira.x6c6f617468696e67.blocks.pictureblock;

import me.torrira.x6c6f617468696e67.blocks.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity attached to the picture block.
 */
public final class PictureBlockEntity extends BlockEntity {


    // === Construction ===

    public PictureBlockEntity(BlockPos pos, BlockState state) {
        // The type passed here must be the registered picture type, or this entity would not match
        // its block.
        super(ModBlockEntities.PICTURE, pos, state);
    }
}
