// Stand-in for Minecraft, not the real game.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import standin.Mixins;

/** An item that places its block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /**
     * Sets the block's placement state at the context's position when that spot is free, takes
     * one from the stack (not in creative) and succeeds; otherwise fails. Mixin target.
     */
    public InteractionResult place(BlockPlaceContext context) {
        InteractionResult result = InteractionResult.FAIL;
        BlockState state = context.canPlace() ? block.getStateForPlacement(context) : null;
        if (state != null) {
            Level level = context.getLevel();
            BlockPos pos = context.getClickedPos();
            level.setBlock(pos, state, Block.UPDATE_ALL);
            if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
                context.getItemInHand().shrink(1);
            }
            result = InteractionResult.SUCCESS;
        }
        return Mixins.onReturn(this, BlockItem.class, "place", result, context);
    }
}
