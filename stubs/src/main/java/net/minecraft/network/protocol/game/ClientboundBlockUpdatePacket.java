// Stand-in for Minecraft, not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

/** Tells one client that the block at a position is (or looks like) a state. */
public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) implements Packet<Object> {
    @Override
    public String toString() {
        return "BlockUpdate " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + blockState;
    }
}
