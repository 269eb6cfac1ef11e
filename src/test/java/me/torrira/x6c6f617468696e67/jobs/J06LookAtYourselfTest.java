/*
 * Enters Look At Yourself and checks the spawn point, the pane columns at z 8 and z 2, a halted
 * You nearby and a player facing negative z. Then one overlay line appears every 160 ticks with
 * the You still halted; after the eleventh the panes turn to air, a stone brick bridge spans z 2
 * to 8 at y 50, the You hunts and hurts the player within 40 ticks. A second player entering finds
 * the panes placed again.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.entities.you.YouEntity;
import me.torrira.x6c6f617468696e67.entities.you.YouState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J6: Look At Yourself faces the player with a halted You, tells 11 lines, then opens the bridge and the You hunts. */
class J06LookAtYourselfTest {

    /**
     * Checks three stacked blocks at x 1 from y upward, one pane column.
     */
    private static void column(ServerLevel level, int y, int z, Block block) {
        for (int i = 0; i < 3; i++) {
            assertSame(block, level.getBlockState(new BlockPos(1, y + i, z)).getBlock());
        }
    }

    @Test
    void storyEndsInBridgeAndHunt() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            GameHarness.enterByQuestionMark(player, DimensionId.LOOK_AT_YOURSELF);

            ServerLevel level = game.server.getLevel(ModDimensions.LOOK_AT_YOURSELF);
            assertSame(level, player.level());
            assertEquals(new Vec3(1.5, 51, 9.5), player.position());
            column(level, 51, 8, Blocks.GLASS_PANE);
            column(level, 51, 2, Blocks.GLASS_PANE);
            // Takes the first You within 16 blocks; an empty list fails at get(0).
            YouEntity you = level.getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(16), e -> true).get(0);
            assertEquals(YouState.HALTED, you.getState());
            // A look vector with z below -0.99 means the player faces almost straight toward
            // negative z.
            assertTrue(player.getLookAngle().z < -0.99);

            // For each of the first ten lines, the count holds for 159 ticks and the next tick
            // shows one more, so lines are 160 ticks apart.
            for (int shown = 1; shown < 11; shown++) {
                assertEquals(shown, GameHarness.trace("overlay").size());
                game.ticks(159);
                assertEquals(shown, GameHarness.trace("overlay").size());
                assertEquals(YouState.HALTED, you.getState());
                game.ticks(1);
            }
            assertEquals(11, GameHarness.trace("overlay").size());
            column(level, 51, 8, Blocks.AIR);
            column(level, 51, 2, Blocks.AIR);
            for (int z = 2; z <= 8; z++) {
                assertSame(Blocks.STONE_BRICKS, level.getBlockState(new BlockPos(1, 50, z)).getBlock());
            }
            // The You switches to hunting straight after the eleventh line.
            assertEquals(YouState.HUNTING, you.getState());
            game.ticks(40);
            // Forty ticks of hunting are enough for the player to lose health.
            assertTrue(player.getHealth() < player.getMaxHealth());

            // The next player to enter finds the room placed again, panes and all.
            GameHarness.enterByQuestionMark(game.join("Bob"), DimensionId.LOOK_AT_YOURSELF);
            // The panes are back after the second player enters, so the room is placed again for
            // each entry.
            column(level, 51, 8, Blocks.GLASS_PANE);
            column(level, 51, 2, Blocks.GLASS_PANE);
        }
    }
}
