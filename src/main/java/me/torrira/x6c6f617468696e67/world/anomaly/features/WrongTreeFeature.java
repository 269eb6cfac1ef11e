/*
 * Now and then grows an odd-looking oak on a chunk's surface: a bare trunk, a trunk with a flat
 * leaf ring, a trunk with one stripped section, or a trunk with a soul torch beside it.
 * tryGenerate rolls the chance and picks a random surface column. It then filters by biome and
 * footing and picks one of the four shapes with equal odds. Every shape returns true.
 */
package me.torrira.x6c6f617468696e67.world.anomaly.features;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class WrongTreeFeature {

    private static final float CHANCE = 0.045454547F;

    private WrongTreeFeature() {
    }

    public static boolean tryGenerate(ServerLevel level, LevelChunk chunk) {
        // Passes about one roll in 22.
        if (level.getRandom().nextFloat() > CHANCE) {
            return false;
        }

        BlockPos origin = chunk.getPos().getWorldPosition().offset(
                level.getRandom().nextInt(16),
                0,
                level.getRandom().nextInt(16)
        );

        BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin);
        Holder<Biome> biome = level.getBiome(ground);

        // Forest biomes always pass. Elsewhere a second roll lets about 15% through, and that
        // extra random draw happens only outside forests.
        if (!biome.is(BiomeTags.IS_FOREST) && level.getRandom().nextFloat() > 0.15F) {
            return false;
        }

        // The trunk base needs a solid block under it and an air block to replace.
        if (!level.getBlockState(ground.below()).isSolid()) {
            return false;
        }

        if (!level.getBlockState(ground).isAir()) {
            return false;
        }

        return switch (level.getRandom().nextInt(4)) {
            case 0 -> leaflessTree(level, ground);
            case 1 -> lowLeavesTree(level, ground);
            case 2 -> strippedMixedTree(level, ground);
            case 3 -> soulTorchTree(level, ground);
            default -> false;
        };
    }

    private static boolean leaflessTree(ServerLevel level, BlockPos pos) {
        // The trunk is 4 to 6 logs tall.
        int height = 4 + level.getRandom().nextInt(3);

        for (int y = 0; y < height; y++) {
            level.setBlock(pos.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        }

        return true;
    }

    private static boolean lowLeavesTree(ServerLevel level, BlockPos pos) {
        for (int y = 0; y < 4; y++) {
            level.setBlock(pos.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        }

        BlockPos leaves = pos.above(2);

        // Lays a flat layer at the third log's height: the 5x5 square minus its four corners,
        // where |dx|+|dz| is 4. It fills only air, so the trunk and any existing blocks stay.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) + Math.abs(dz) > 3) {
                    continue;
                }

                BlockPos p = leaves.offset(dx, 0, dz);
                if (level.getBlockState(p).isAir()) {
                    level.setBlock(p, Blocks.OAK_LEAVES.defaultBlockState(), 3);
                }
            }
        }

        return true;
    }

    /**
     * Places five logs, with the third one (y == 2) stripped.
     */
    private static boolean strippedMixedTree(ServerLevel level, BlockPos pos) {
        int height = 5;

        for (int y = 0; y < height; y++) {
            level.setBlock(
                    pos.above(y),
                    y == 2
                            ? Blocks.STRIPPED_OAK_LOG.defaultBlockState()
                            : Blocks.OAK_LOG.defaultBlockState(),
                    3
            );
        }

        return true;
    }

    private static boolean soulTorchTree(ServerLevel level, BlockPos pos) {
        for (int y = 0; y < 4; y++) {
            level.setBlock(pos.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        }

        BlockPos torch = pos.north();

        // The torch goes north of the trunk base only if that spot is air on a solid block; the
        // tree counts as placed either way.
        if (level.getBlockState(torch).isAir() && level.getBlockState(torch.below()).isSolid()) {
            level.setBlock(torch, Blocks.SOUL_TORCH.defaultBlockState(), 3);
        }

        return true;
    }
}
