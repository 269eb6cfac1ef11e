/*
 * Checks the Memory Barn dimension: entering through the question-mark path lands the player on a
 * stone-brick floor near four light blocks and 36 west-facing pictures, 32 overlay lines then
 * arrive 160 ticks apart, and the player ends in the overworld. Wheat planted in both dimensions
 * shows that only the overworld crop ages meanwhile, and a second harness with another seed gets
 * the barn built again.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J7: the Memory Barn is built with lights and a west-facing picture wall, tells 32 lines, sends the player home and has no random ticks. */
class J07MemoryBarnTest {

    @Test
    void barnTellsItsStoryWithoutRandomTicks() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel overworld = game.server.overworld();
            GameHarness.enterByQuestionMark(player, DimensionId.MEMORY_BARN);

            ServerLevel barn = game.server.getLevel(ModDimensions.MEMORY_BARN);
            assertSame(barn, player.level());
            // Spawn is the block centre at y -20, and the diagonal block one below it must be
            // floor.
            assertEquals(new Vec3(0.5, -20, 0.5), player.position());
            assertSame(Blocks.STONE_BRICKS, barn.getBlockState(new BlockPos(-1, -21, -1)).getBlock());
            assertTrue(GameHarness.trace("chat").contains("Hiding something? Don't look inside the barn."));
            for (BlockPos light : new BlockPos[] {new BlockPos(19, -5, 66), new BlockPos(19, -15, 66),
                    new BlockPos(19, -18, 59), new BlockPos(19, -18, 73)}) {
                assertSame(Blocks.LIGHT, barn.getBlockState(light).getBlock());
            }
            int pictures = 0;
            // The ranges x 19..21, y -21..-16 and z 61..71 give 3 × 6 × 11 = 198 positions, and
            // every picture among them must face west.
            for (BlockPos pos : BlockPos.betweenClosed(19, -21, 61, 21, -16, 71)) {
                BlockState state = barn.getBlockState(pos);
                if (state.is(ModBlocks.PICTURE)) {
                    assertEquals(Direction.WEST, state.getValue(PictureBlock.FACING));
                    pictures++;
                }
            }
            assertEquals(36, pictures);
            BlockPos crop = new BlockPos(1, -20, 1);
            barn.setBlock(crop, Blocks.WHEAT.defaultBlockState(), 3);
            // 84 blocks up is y 64, which gives an overworld crop that gets random ticks to
            // compare against the barn's.
            overworld.setBlock(crop.offset(0, 84, 0), Blocks.WHEAT.defaultBlockState(), 3);

            // One line already shows on entry; each pass sees 159 quiet ticks with the player
            // still in the barn, then one tick that adds a line, so 31 passes reach 32 lines after
            // 4960 ticks.
            for (int shown = 1; shown < 32; shown++) {
                assertEquals(shown, GameHarness.trace("overlay").size());
                game.ticks(159);
                assertEquals(shown, GameHarness.trace("overlay").size());
                assertSame(barn, player.level());
                game.ticks(1);
            }
            assertEquals(32, GameHarness.trace("overlay").size());
            // The last line and the trip home both happen within that final tick.
            assertSame(overworld, player.level());
            assertEquals(new Vec3(0.5, 65, 0.5), player.position());
            // A crop still at age 0 after about 5000 ticks, beside the grown overworld crop, shows
            // the barn gets no random ticks.
            assertEquals(0, barn.getBlockState(crop).getValue(CropBlock.AGE));
            assertTrue(overworld.getBlockState(crop.offset(0, 84, 0)).getValue(CropBlock.AGE) > 0);
        }
        // Another world opened in the same session gets its own barn.
        try (GameHarness game = new GameHarness(2L, false)) {
            GameHarness.enterByQuestionMark(game.join("Alex"), DimensionId.MEMORY_BARN);
            ServerLevel barn = game.server.getLevel(ModDimensions.MEMORY_BARN);
            assertSame(Blocks.STONE_BRICKS, barn.getBlockState(new BlockPos(-1, -21, -1)).getBlock());
        }
    }
}
