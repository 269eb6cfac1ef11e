// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A 16 by 16 column of blocks: a map from position to state (unset is air) and block entities. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Integer> blocksPerSection = new TreeMap<>();

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stand-in: stores a state (air removes the entry) and returns the old one; Level.setBlock uses it. */
    public BlockState putBlockState(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        BlockState old = state.isAir() ? blocks.remove(key) : blocks.put(key, state);
        int section = pos.getY() >> 4;
        int change = (state.isAir() ? 0 : 1) - (old == null ? 0 : 1);
        if (change != 0) {
            blocksPerSection.merge(section, change, (a, b) -> a + b == 0 ? null : a + b);
        }
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Stand-in: stores (or with null removes) the block entity at pos. */
    public void putBlockEntity(BlockPos pos, BlockEntity be) {
        if (be == null) {
            blockEntities.remove(pos);
        } else {
            blockEntities.put(pos.immutable(), be);
        }
    }

    /** Stand-in: the block entities of this chunk. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /** Stand-in: the section numbers (y >> 4) that hold any non-air block. */
    public Iterable<Integer> nonEmptySections() {
        return new java.util.ArrayList<>(blocksPerSection.keySet());
    }
}
