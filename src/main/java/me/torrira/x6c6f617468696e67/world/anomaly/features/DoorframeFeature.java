package me.torrira.x6c6f617468696e67.world.anomaly.features;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class DoorframeFeature {

    /**
     * About 1 in 140 of the chunks that reach this check.
     */
    private static final float CHANCE = 0.007142857F;

    private DoorframeFeature() {
    }

    public static boolean tryGenerate(ServerLevel level, LevelChunk chunk) {
        if (level.getRandom().nextFloat() > CHANCE) {
            return false;
        }

        BlockPos origin = chunk.getPos().getWorldPosition().offset(
                level.getRandom().nextInt(16),
                0,
                level.getRandom().nextInt(16)
        );

        // The heightmap gives the first block above the surface, so ground is normally the air
        // block resting on the terrain.
        BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin);

        if (!isValid(level, ground)) {
            return false;
        }

        // Every frame block uses the same material, chosen 50/50.
        BlockState frame = level.getRandom().nextBoolean()
                ? Blocks.OAK_LOG.defaultBlockState()
                : Blocks.COBBLESTONE.defaultBlockState();

        // Two posts two blocks tall, at ground and two blocks east, and a lintel over the opening
        // between them.
        level.setBlock(ground, frame, 3);
        level.setBlock(ground.above(), frame, 3);
        level.setBlock(ground.east().east(), frame, 3);
        level.setBlock(ground.east().east().above(), frame, 3);
        level.setBlock(ground.east().above(2), frame, 3);

        // 45% of frames also get a door, both halves, in the opening.
        if (level.getRandom().nextFloat() < 0.45F) {
            level.setBlock(ground.east(), Blocks.OAK_DOOR.defaultBlockState(), 3);
            level.setBlock(ground.east().above(),
                    Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        }

        return true;
    }

    /**
     * Needs a 2x2 air space across ground and its east neighbour, where the west post and the
     * opening go. Only the west column's floor is checked for solidity.
     */
    private static boolean isValid(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolid()
                && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir()
                && level.getBlockState(pos.east()).isAir()
                && level.getBlockState(pos.east().above()).isAir();
    }
}
