/*
 * Enters the Infinite Staircase with the bed set first, checks a structure block, the spawn point
 * and blindness, then pushes the player and ticks until they leave or 3000 ticks pass. Laps are
 * counted from trace lines that end with the landing point, and each overlay line is keyed by the
 * lap count at which it showed. The run expects 206 laps and 25 distinct lines, then a return to
 * the bed's center with blindness gone.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Trace;

/** J5: the Infinite Staircase places its structure, loops the player 206 times with story lines, then sends them to their bed. */
class J05StaircaseTest {

    @Test
    void staircaseLapsesThenReturnsToBed() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel overworld = game.server.overworld();
            PlayerMemory memory = PlayerMemoryStore.get(player);
            // The bed must be set before entering; the final position 5.5, 64, 5.5 is its center.
            memory.sleep.lastBedPos = new BlockPos(5, 64, 5);
            GameHarness.enterByQuestionMark(player, DimensionId.INFINITE_STAIRCASE);

            ServerLevel staircase = game.server.getLevel(ModDimensions.INFINITE_STAIRCASE);
            assertSame(staircase, player.level());
            assertSame(Blocks.STONE_BRICKS, staircase.getBlockState(new BlockPos(3, 1, 2)).getBlock());
            assertEquals(new Vec3(3.5, 2, 2.5), player.position());
            assertTrue(player.hasEffect(MobEffects.BLINDNESS));

            Trace.clear();
            // The push, 0.5 up and 0.5 toward positive z, sets the path that reaches y 13 and z
            // 13.5 before each lap.
            player.setDeltaMovement(new Vec3(0, 0.5, 0.5));
            // Ends as soon as the player leaves the staircase level, or after 3000 ticks if they
            // never do.
            for (int i = 0; i < 3000 && player.level() == staircase; i++) {
                game.ticks(1);
            }
            // Each lapse (from y 13, z 13.5 on this path) lands 6 lower and 6 back; lines are keyed by the lapse count.
            int lapses = 0;
            Map<String, Integer> story = new LinkedHashMap<>();
            for (String line : Trace.lines()) {
                // Landing at y 7, z 7.5 is 6 below and 6 behind the lap point of y 13, z 13.5.
                if (line.endsWith("infinite_staircase (3.50, 7.00, 7.50)")) {
                    lapses++;
                } else if (line.startsWith("overlay: ")) {
                    // substring(9) strips the 9-character "overlay: " prefix; put overwrites, so a
                    // repeated line keeps its last lap count and the size counts distinct lines.
                    story.put(line.substring(9), lapses);
                }
            }
            assertEquals(206, lapses);
            assertEquals(25, story.size());
            assertEquals(1, story.get("§4again."));
            assertEquals(3, story.get("§4same steps."));
            assertEquals(110, story.get("§4the architecture itself feels... hostile."));
            assertEquals(200, story.get("§4welcome to the bottom of the hatred."));
            assertSame(overworld, player.level());
            assertEquals(new Vec3(5.5, 64, 5.5), player.position());
            assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        }
    }
}
