/*
 * Checks the Void Street dimension: entering through the question-mark path places the player at
 * the origin on a stone-brick floor, 25 overlay lines then arrive one per 160 ticks, and the last
 * one comes with the return to the overworld at y 65. A second harness with another seed confirms
 * the street is built for that world too.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J8: Void Street is built centred on the origin, tells 25 dark-red lines 160 ticks apart, then sends the player home. */
class J08VoidStreetTest {

    @Test
    void streetTellsItsStoryThenReturns() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel overworld = game.server.overworld();
            GameHarness.enterByQuestionMark(player, DimensionId.VOID_STREET);

            ServerLevel street = game.server.getLevel(ModDimensions.VOID_STREET);
            assertSame(street, player.level());
            assertEquals(new Vec3(0.5, 1, 0.5), player.position());
            // Floor blocks on both diagonals of the spawn, at (-1,0,-1) and (1,0,1), show the
            // build spans both sides of the origin.
            assertSame(Blocks.STONE_BRICKS, street.getBlockState(new BlockPos(-1, 0, -1)).getBlock());
            assertSame(Blocks.STONE_BRICKS, street.getBlockState(new BlockPos(1, 0, 1)).getBlock());

            // The first line appears on entry; 24 passes, each 159 quiet ticks plus one tick that
            // adds a line, reach 25 lines after 24 × 160 = 3840 ticks.
            for (int shown = 1; shown < 25; shown++) {
                assertEquals(shown, GameHarness.trace("overlay").size());
                game.ticks(159);
                assertEquals(shown, GameHarness.trace("overlay").size());
                assertSame(street, player.level());
                game.ticks(1);
            }
            List<String> lines = GameHarness.trace("overlay");
            assertEquals(25, lines.size());
            // Every line must carry the same leading formatting code, and index 24, the last line,
            // has fixed text.
            assertTrue(lines.stream().allMatch(l -> l.startsWith("§4")));
            assertEquals("§4...with nothing left to loathe but yourself.", lines.get(24));
            assertSame(overworld, player.level());
            assertEquals(new Vec3(0.5, 65, 0.5), player.position());
        }
        // Another world opened in the same session gets its own street.
        try (GameHarness game = new GameHarness(2L, false)) {
            GameHarness.enterByQuestionMark(game.join("Alex"), DimensionId.VOID_STREET);
            ServerLevel street = game.server.getLevel(ModDimensions.VOID_STREET);
            assertSame(Blocks.STONE_BRICKS, street.getBlockState(new BlockPos(-1, 0, -1)).getBlock());
        }
    }
}
