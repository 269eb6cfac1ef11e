// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The 27 slots of a chest, trapped chest or barrel. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        // Picks its type from the block, so one class serves all three; Minecraft has a class for
        // each.
        super(state.is(Blocks.BARREL) ? BlockEntityType.BARREL : state.is(Blocks.TRAPPED_CHEST) ? BlockEntityType.TRAPPED_CHEST
                : BlockEntityType.CHEST, pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
        setChanged();
    }
}
