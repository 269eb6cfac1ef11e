// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A trapdoor: opens and closes when used. */
public class TrapDoorBlock extends OpenableBlock {
    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
