/*
 * Checks TheHouseExhales in two parts: which blocks getAllTargetBlocks reports inside a box, and
 * when the exhale event starts. The event is expected only at night, with three targets in reach,
 * and not during its rest period. exhale pins the time of day each tick and detects the event by
 * an overlay line in the trace. Each test stops its own harness.
 */
package me.torrira.x6c6f617468696e67.presences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.presences.thehouseexhales.TheHouseExhales;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Trace;

/** TheHouseExhales (J15): which blocks count within reach, and an event only at night, with 3 targets, outside its cooldown. */
class HouseExhalesRulesTest {
    private final GameHarness game = new GameHarness(8L, false);
    private final ServerLevel level = game.server.overworld();

    /**
     * Flag 3 both updates neighbours and sends the change to clients, as in normal block
     * placement.
     */
    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    @Test
    void targetsAreTheOpenablesGlassAndBarsInsideTheBox() {
        // The order follows TargetKind's declaration order, which the kind check below depends on.
        Block[] counted = {Blocks.OAK_DOOR, Blocks.OAK_TRAPDOOR, Blocks.OAK_FENCE_GATE, Blocks.CHEST, Blocks.BARREL, Blocks.GLASS, Blocks.IRON_BARS};
        // Offsets reach ±14 across and ±12 up and down, so the box limits are inclusive.
        int[][] corners = {{14, 12, 14}, {-14, -12, -14}, {14, -12, -14}, {-14, 12, 14}, {0, 12, 0}, {0, -12, 0}, {3, 0, 3}};
        for (int i = 0; i < counted.length; i++) {
            set(5000 + corners[i][0], 64 + corners[i][1], corners[i][2], counted[i]);
        }
        // One block past each limit: 15 across or 13 up or down. Each of these chests must be left
        // out.
        int[][] outside = {{15, 0, 0}, {-15, 0, 0}, {0, 13, 0}, {0, -13, 0}, {0, 0, 15}, {0, 0, -15}};
        for (int[] o : outside) {
            set(5000 + o[0], 64 + o[1], o[2], Blocks.CHEST);
        }
        set(5001, 64, 1, Blocks.FURNACE);
        set(5001, 65, 1, Blocks.STONE);
        // A centre far from spawn, at x 5000, keeps other blocks out of the count; the furnace and
        // stone placed just before must be ignored.
        List<TheHouseExhales.TargetBlock> targets = TheHouseExhales.getAllTargetBlocks(level, new BlockPos(5000, 64, 0), 14);
        assertEquals(counted.length, targets.size());
        for (TheHouseExhales.TargetBlock target : targets) {
            // A block's index in counted gives its expected kind and its expected corner offset.
            int i = List.of(counted).indexOf(target.block());
            assertEquals(TheHouseExhales.TargetKind.values()[i], target.kind());
            assertEquals(new BlockPos(5000 + corners[i][0], 64 + corners[i][1], corners[i][2]), target.pos());
        }
        game.stop();
    }

    /** Ticks with the clock at that time of day (it advances once before the mod looks); the game time of the first exhale step, or -1. */
    private long exhale(int ticks, long timeOfDay) {
        for (int i = 0; i < ticks; i++) {
            // Resetting the clock every tick holds the time of day fixed while game time, and with
            // it any cooldown, keeps running.
            game.server.clockManager().setTotalTicks(TimeUtils.getWorldClock(level), timeOfDay - 1);
            Trace.clear();
            game.ticks(1);
            if (GameHarness.trace("overlay").contains("§4§lIt's all in my head.")) {
                return level.getGameTime();
            }
        }
        return -1;
    }

    @Test
    void exhalesAtNightWithThreeTargetsThenRestsFifteenMinutes() {
        game.join("Sleeper");
        set(2, 64, 2, Blocks.OAK_DOOR);
        set(-2, 64, 2, Blocks.OAK_DOOR);
        set(15, 64, 0, Blocks.CHEST);
        set(0, 77, 0, Blocks.BARREL);
        set(0, 51, 0, Blocks.GLASS);
        // 13000 is the first night tick. The chest at x 15, the barrel at y 77 and the glass at y
        // 51 lie one block past the limits shown above, leaving only the two doors.
        assertEquals(-1, exhale(9000, 13000));
        set(-14, 76, -14, Blocks.IRON_BARS);
        // With the iron bars added there are three targets, but 12999 and 23000 are both daytime.
        assertEquals(-1, exhale(9000, 12999));
        assertEquals(-1, exhale(9000, 23000));
        // 22999 is the last night tick, so the event must start.
        long first = exhale(15000, 22999);
        assertTrue(first > 0);
        // The event lasts 240 ticks, then 18000 ticks of rest.
        game.ticks(250);
        // 250 + 17700 = 17950 ticks after the first step, short of 240 + 18000, so no new event
        // starts.
        assertEquals(-1, exhale(17700, 13000));
        // The next event's first step must come more than 18000 ticks after the first one.
        assertTrue(exhale(15000, 13000) > first + 18000);
        game.stop();
    }
}
