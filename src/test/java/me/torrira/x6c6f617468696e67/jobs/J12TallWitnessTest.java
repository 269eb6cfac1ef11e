/*
 * Tests the Tall Witness around sleeping in a bed placed at the origin. The helpers set the
 * overworld clock to 13000 ticks into a chosen day and sleep for one tick, repeating night by
 * night until a witness appears within 16 blocks. The first test follows one visit from arrival
 * through the locked sleep to the painting, the qmark and the wake-up, then checks that the next
 * two nights bring none; the second checks that a witness saved with the world is removed one tick
 * after the reload.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.entities.tallwitness.TallWitnessEntity;
import me.torrira.x6c6f617468696e67.items.paintings.ModPaintingVariants;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J12: a night's sleep rolls the Tall Witness; it locks the sleep, then leaves a painting and a qmark and wakes the player. */
class J12TallWitnessTest {

    private static List<TallWitnessEntity> witnesses(ServerPlayer player) {
        return player.level().getEntitiesOfClass(TallWitnessEntity.class, player.getBoundingBox().inflate(16));
    }

    /** Sets the clock to that night and sleeps in the bed for one tick. */
    private static void sleepNight(GameHarness game, ServerPlayer player, BlockPos bed, long night) {
        ServerLevel level = player.level();
        // Night n maps to n × 24000 + 13000 total ticks, so night 2 gives 61000; the clock set is
        // the one named by the level's dimension type.
        game.server.clockManager().setTotalTicks(level.dimensionTypeRegistration().value().defaultClock().orElseThrow(),
                night * 24000 + 13000);
        PlayerActions.sleep(player, bed);
        game.ticks(1);
    }

    /** Sleeps in a bed at the origin night after night until the witness comes; returns that night. */
    private static long sleepUntilWitness(GameHarness game, ServerPlayer player) {
        BlockPos bed = new BlockPos(0, 64, 0);
        player.level().setBlock(bed, Blocks.RED_BED.defaultBlockState(), 3);
        // At most 10 missed nights before it is sure to come.
        long night = 0;
        for (; night <= 10; night++) {
            sleepNight(game, player, bed, night);
            if (!witnesses(player).isEmpty()) {
                break;
            }
            // Each miss wakes the player before the next night is tried.
            PlayerActions.wake(player);
        }
        // If all 11 nights from 0 to 10 miss, the loop leaves night at 11 and this assertion
        // fails.
        assertTrue(night <= 10);
        return night;
    }

    @Test
    void witnessComesLocksSleepAndLeavesItsMark() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            BlockPos bed = new BlockPos(0, 64, 0);
            long night = sleepUntilWitness(game, player);
            TallWitnessEntity witness = witnesses(player).getFirst();
            // This is the distance ahead along z from the bed's block centre at 0.5, so a witness
            // at z 4.5 is 4 ahead; it must also stand on the bed's x centre.
            double ahead = witness.getZ() - 0.5;
            assertTrue(ahead >= 3 && ahead <= 6 && witness.getX() == 0.5);
            assertTrue(GameHarness.trace("effect").stream().anyMatch(l -> l.contains("blindness")));

            // The sleep is locked: getting up puts the player back in bed.
            PlayerActions.wake(player);
            game.ticks(1);
            assertTrue(player.isSleeping());

            // The position is captured before waiting because the qmark must appear at the block
            // the witness occupied.
            BlockPos stood = witness.blockPosition();
            for (int i = 0; i < 110 && !witness.isRemoved(); i++) {
                game.ticks(1);
            }
            assertTrue(witness.isRemoved());
            assertFalse(player.isSleeping());
            assertTrue(level.getBlockState(stood).is(ModBlocks.QMARK));
            assertTrue(GameHarness.trace("overlay").contains("It was just a dream... but something changed."));
            List<Painting> paintings = level.getEntitiesOfClass(Painting.class, player.getBoundingBox().inflate(32));
            assertEquals(1, paintings.size());
            Painting painting = paintings.getFirst();
            assertTrue(List.of(ModPaintingVariants.BURNING_MEMORY, ModPaintingVariants.CONTROL, ModPaintingVariants.DEATH_NATURE)
                    .contains(painting.getVariant().unwrapKey().orElseThrow()));
            // Rows 0 to 2 from the painting's block must each be air, with a solid-rendering block
            // behind them on the side opposite the painting's facing.
            for (int y = 0; y < 3; y++) {
                BlockPos air = painting.getPos().above(y);
                assertTrue(level.getBlockState(air).isAir());
                assertTrue(level.getBlockState(air.relative(painting.getDirection().getOpposite())).isSolidRender());
            }

            // The next two nights roll nothing.
            for (long next = night + 1; next <= night + 2; next++) {
                sleepNight(game, player, bed, next);
                assertTrue(witnesses(player).isEmpty());
                PlayerActions.wake(player);
            }
        }
    }

    @Test
    void witnessStandingWhenTheServerStopsIsGoneAfterTheRestart() {
        Path world;
        try (GameHarness game = new GameHarness(1L, false)) {
            sleepUntilWitness(game, game.join("Alex"));
            world = game.worldDir;
        }
        // Reopens the same world directory with the same seed; the witness is loaded inside the
        // box around the bed and is gone after one tick.
        try (GameHarness game = new GameHarness(world, 1L, false)) {
            ServerLevel level = game.server.overworld();
            AABB around = new AABB(-16, 48, -16, 16, 80, 16);
            assertEquals(1, level.getEntitiesOfClass(TallWitnessEntity.class, around).size());
            game.ticks(1);
            assertTrue(level.getEntitiesOfClass(TallWitnessEntity.class, around).isEmpty());
        }
    }
}
