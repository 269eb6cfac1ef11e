/*
 * Now and then decorates an underground air pocket in a chunk with a torch, a bell, a stair block
 * or a cobblestone doorway. tryGenerate rolls the chance and picks a random start in the chunk. It
 * then asks findCaveAir for a standing spot near that start and applies one of four placements,
 * chosen with equal odds. Every placement returns true, so finding a spot means success.
 */
package me.torrira.x6c6f617468696e67.world.anomaly.features;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class CaveDeadEndFeature {

    private static final float CHANCE = 0.011111111F;

    private CaveDeadEndFeature() {
    }

    public static boolean tryGenerate(ServerLevel level, LevelChunk chunk) {
        // Passes only when the float is at most CHANCE, about one roll in 90.
        if (level.getRandom().nextFloat() > CHANCE) {
            return false;
        }

        // The chunk's world position has y 0, so the start lies at y 8 to 55 in any of the chunk's
        // 16x16 columns.
        BlockPos origin = chunk.getPos().getWorldPosition().offset(
                level.getRandom().nextInt(16),
                level.getRandom().nextInt(48) + 8,
                level.getRandom().nextInt(16)
        );

        BlockPos cave = findCaveAir(level, origin);
        if (cave == null) {
            return false;
        }

        return switch (level.getRandom().nextInt(4)) {
            case 0 -> placeLonelyTorch(level, cave);
            case 1 -> placeBell(level, cave);
            case 2 -> carveDoorway(level, cave);
            case 3 -> placeChair(level, cave);
            default -> false;
        };
    }

    /**
     * Makes up to 48 random probes within 8 blocks of start on each axis. It returns the first
     * probe at y 5 to 56 with two air blocks stacked on a solid block, which gives a placement
     * room and support. It returns null when every probe misses.
     */
    private static BlockPos findCaveAir(ServerLevel level, BlockPos start) {
        for (int i = 0; i < 48; i++) {
            BlockPos p = start.offset(
                    level.getRandom().nextInt(17) - 8,
                    level.getRandom().nextInt(17) - 8,
                    level.getRandom().nextInt(17) - 8
            );

            if (p.getY() <= 56 && p.getY() >= 5 && level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir() && level.getBlockState(p.below()).isSolid()) {
                return p;
            }
        }

        return null;
    }

    private static boolean placeLonelyTorch(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.TORCH.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeBell(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.BELL.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeChair(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.OAK_STAIRS.defaultBlockState(), 3);
        return true;
    }

    /**
     * Clears a two-high opening, walls its north and south sides with cobblestone and caps the
     * top, leaving a passage open to the east and west. Flag 3 makes each change update neighbours
     * and reach clients.
     */
    private static boolean carveDoorway(ServerLevel level, BlockPos pos) {
        BlockState air = Blocks.AIR.defaultBlockState();

        level.setBlock(pos, air, 3);
        level.setBlock(pos.above(), air, 3);
        level.setBlock(pos.north(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(pos.south(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(pos.above().north(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(pos.above().south(), Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(pos.above(2), Blocks.COBBLESTONE.defaultBlockState(), 3);

        return true;
    }
}
