/*
 * Adds small oddities to the surface around chunks that look inhabited: a soul torch on a fence, a
 * bell, a stair block or a sign. tryGenerate first tests the area with isVillageLike, then rolls a
 * one-in-six chance, then makes one to three attempts. Each attempt finds a surface spot with
 * findSurfaceNear and applies one randomly chosen placement. The area test comes before the chance
 * roll, so its scan runs for every chunk that reaches this feature.
 */
package me.torrira.x6c6f617468696e67.world.anomaly.features;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class VillageAnomalyFeature {

    private static final float CHANCE = 0.16666667F;

    private VillageAnomalyFeature() {
    }

    public static boolean tryGenerate(ServerLevel level, LevelChunk chunk) {
        // This is the middle of the chunk at y 80. The villager box and the block scan are centred
        // here, while surface lookups replace the y.
        BlockPos center = chunk.getPos().getWorldPosition().offset(8, 80, 8);

        if (!isVillageLike(level, center)) {
            return false;
        }

        if (level.getRandom().nextFloat() > CHANCE) {
            return false;
        }

        // Makes one to three attempts. Using |= rather than || keeps every attempt running, and
        // the result is true if any attempt placed something.
        int count = 1 + level.getRandom().nextInt(3);
        boolean any = false;

        for (int i = 0; i < count; i++) {
            any |= tryOne(level, center);
        }

        return any;
    }

    private static boolean isVillageLike(ServerLevel level, BlockPos center) {
        // Two villagers within 48 blocks are enough. Otherwise it scans a 49x25x49 box, 24 blocks
        // out and 12 up and down, and returns at the first bell or bed.
        int villagers = level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(48.0D)).size();

        if (villagers >= 2) {
            return true;
        }

        for (BlockPos raw : BlockPos.betweenClosed(center.offset(-24, -12, -24), center.offset(24, 12, 24))) {
            BlockPos pos = raw.immutable();

            if (level.getBlockState(pos).getBlock() instanceof BellBlock) {
                return true;
            }

            if (level.getBlockState(pos).getBlock() instanceof BedBlock) {
                return true;
            }
        }

        return false;
    }

    private static boolean tryOne(ServerLevel level, BlockPos center) {
        BlockPos pos = findSurfaceNear(level, center, 24);

        if (pos == null) {
            return false;
        }

        return switch (level.getRandom().nextInt(4)) {
            case 0 -> placeSoulTorchLamp(level, pos);
            case 1 -> placeLowBell(level, pos);
            case 2 -> placeEmptyRoomHint(level, pos);
            case 3 -> placeWrongSign(level, pos);
            default -> false;
        };
    }

    /**
     * Tries up to 32 random columns within radius on x and z; a radius of 24 gives -24 to 24. The
     * heightmap gives the block just above the highest non-leaf surface, which is taken if it is
     * air over a solid block. It returns null after 32 misses.
     */
    private static BlockPos findSurfaceNear(ServerLevel level, BlockPos center, int radius) {
        for (int i = 0; i < 32; i++) {
            int dx = level.getRandom().nextInt((radius * 2) + 1) - radius;
            int dz = level.getRandom().nextInt((radius * 2) + 1) - radius;

            BlockPos base = center.offset(dx, 0, dz);
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base);

            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                return pos;
            }
        }

        return null;
    }

    private static boolean placeSoulTorchLamp(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.OAK_FENCE.defaultBlockState(), 3);
        level.setBlock(pos.above(), Blocks.SOUL_TORCH.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeLowBell(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.BELL.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeEmptyRoomHint(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.OAK_STAIRS.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeWrongSign(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.OAK_SIGN.defaultBlockState(), 3);
        return true;
    }
}
