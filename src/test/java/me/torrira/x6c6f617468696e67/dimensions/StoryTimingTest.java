/*
 * Drives four mod dimensions on one server with one player and checks, tick by tick, when story
 * lines appear on the overlay, where the player is returned to, and when the staircase sends them
 * back. Every test but the memory barn one ends by teleporting the player to the overworld, and
 * the barn sends them there itself, so each test begins from the overworld. Overlay lines are read
 * from the trace, which is cleared before each count.
 */
package me.torrira.x6c6f617468696e67.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Set;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.dimensions.infinitestaircase.InfiniteStaircaseDimension;
import me.torrira.x6c6f617468696e67.dimensions.lookatyourself.LookAtYourselfDimension;
import me.torrira.x6c6f617468696e67.dimensions.memorybarn.MemoryBarnController;
import me.torrira.x6c6f617468696e67.dimensions.memorybarn.MemoryBarnDimension;
import me.torrira.x6c6f617468696e67.dimensions.voidstreet.VoidStreetController;
import me.torrira.x6c6f617468696e67.dimensions.voidstreet.VoidStreetDimension;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Trace;

/** Dimension controllers (J5-J8): story lines exactly 160 ticks apart, their counts, restart on entry, the return, lapses. */
class StoryTimingTest {
    private static GameHarness game;
    private static ServerPlayer player;
    private static ServerLevel overworld;

    @BeforeAll
    static void boot() {
        game = new GameHarness(13L, false);
        player = game.join("Storied");
        overworld = game.server.overworld();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** Enters, then checks on every tick that line k shows exactly 160k ticks after entry, up to the last line. */
    private static void story(Runnable enter, int lines, String first) {
        // Clearing first means only lines sent after this entry are counted.
        Trace.clear();
        enter.run();
        assertEquals(List.of(first), GameHarness.trace("overlay"));
        // After n ticks, 1 + n / 160 lines are expected in integer division: tick 159 still shows
        // one line, tick 160 shows two. The loop stops on the tick of the last line, when the
        // count equals lines; for 25 lines that is tick 3840.
        for (int n = 1; n <= 160 * (lines - 1); n++) {
            game.ticks(1);
            assertEquals(1 + n / 160, GameHarness.trace("overlay").size(), "tick " + n);
        }
    }

    private static void assertAt(ServerLevel level, double x, double y, double z) {
        assertSame(level, player.level());
        assertEquals(new Vec3(x, y, z), player.position());
    }

    @Test
    void voidStreetRestartsOnEntryAndReturnsToTheBed() {
        String first = "§4" + VoidStreetController.STORY_MESSAGES[0];
        VoidStreetDimension.enter(player);
        // The first visit is cut off after 400 ticks, partway into the story, and the 400 ticks
        // spent outside must add no overlay line, so the story does not run on after the player
        // leaves.
        game.ticks(400);
        player.teleportTo(overworld, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        Trace.clear();
        game.ticks(400);
        assertEquals(List.of(), GameHarness.trace("overlay"));
        PlayerMemoryStore.get(player).sleep.lastBedPos = new BlockPos(5, 70, -5);
        // Entering again must show the first line and the full 160-tick steps from zero, so the
        // story restarts rather than resuming where the last visit stopped.
        story(() -> VoidStreetDimension.enter(player), 25, first);
        // The bed at 5, 70, -5 puts the player at its block centre one block up: 5.5, 71, -4.5.
        assertAt(overworld, 5.5, 71, -4.5);
    }

    @Test
    void memoryBarnShows32LinesThenReturnsToSpawn() {
        // With no bed remembered, the return is expected at the world spawn instead.
        PlayerMemoryStore.get(player).sleep.lastBedPos = null;
        story(() -> MemoryBarnDimension.enter(player), 32, "§f" + MemoryBarnController.HARVEST_MESSAGES[0]);
        BlockPos spawn = overworld.getRespawnData().pos();
        assertAt(overworld, spawn.getX() + 0.5, spawn.getY() + 1, spawn.getZ() + 0.5);
        // 200 more ticks must add nothing, so the barn stops after its 32nd line.
        game.ticks(200);
        assertEquals(32, GameHarness.trace("overlay").size());
    }

    @Test
    void lookAtYourselfOpensTheRoomWithTheEleventhLine() {
        BlockPos pane = new BlockPos(1, 52, 8);
        BlockPos bridge = new BlockPos(1, 50, 5);
        story(() -> LookAtYourselfDimension.enter(player), 10, "§4don't look away.");
        ServerLevel room = player.level();
        assertNotEquals(Blocks.STONE_BRICKS, room.getBlockState(bridge).getBlock());
        // The story ends at tick 1440; 159 ticks later the pane must still be glass, and the
        // bridge was already checked not to be stone bricks.
        game.ticks(159);
        assertEquals(Blocks.GLASS_PANE, room.getBlockState(pane).getBlock());
        // This is tick 1600, 160 × 10, where the eleventh line appears together with the pane
        // turning to air and the bridge turning to stone bricks, on the same tick and not before.
        game.ticks(1);
        assertEquals(11, GameHarness.trace("overlay").size());
        assertEquals(Blocks.AIR, room.getBlockState(pane).getBlock());
        assertEquals(Blocks.STONE_BRICKS, room.getBlockState(bridge).getBlock());
        player.teleportTo(overworld, 0.5, 64, 0.5, Set.of(), 0, 0, false);
    }

    @Test
    void staircaseLapsesOnlyInsideTheBoxAndCountsAfreshOnEntry() {
        InfiniteStaircaseDimension.enter(player);
        ServerLevel stairs = player.level();
        assertAt(stairs, 3.5, 2, 2.5);
        // Each point lies just past one side of the box in a single coordinate, for example x
        // -6.01 or y 11.49, and the player must stay exactly there after a tick.
        double[][] outside = {{3, 11.49, 14}, {3, 14, 14}, {3, 12, 13.49}, {3, 12, 15.5}, {-6.01, 12, 14}, {12, 12, 14}};
        for (double[] p : outside) {
            player.setPos(p[0], p[1], p[2]);
            game.ticks(1);
            assertAt(stairs, p[0], p[1], p[2]);
        }
        // Expected overlay for each lapse in turn: null means no line on that lapse, and "again"
        // marks a fresh entry instead of a lapse.
        String[] lines = {"§4again.", null, "§4same steps.", null, "again", "§4again."};
        for (int lapse = 0; lapse < lines.length; lapse++) {
            // After re-entry the next lapse shows the first line again, so the lapse count starts
            // over on entry.
            if ("again".equals(lines[lapse])) {
                InfiniteStaircaseDimension.enter(player);
                continue;
            }
            Trace.clear();
            player.setPos(-6, 11.5, 13.5);
            game.ticks(1);
            // Each lapse moves the player from -6, 11.5, 13.5 to -6, 5.5, 7.5, six blocks down and
            // six toward -z, in the same level.
            assertAt(stairs, -6, 5.5, 7.5);
            assertEquals(lines[lapse] == null ? List.of() : List.of(lines[lapse]), GameHarness.trace("overlay"));
        }
        player.teleportTo(overworld, 0.5, 64, 0.5, Set.of(), 0, 0, false);
    }
}
