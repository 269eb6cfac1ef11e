package me.torrira.x6c6f617468696e67.presences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;
import standin.Trace;

/** TheBorrowerEntity (J16): no fake chest before world day 3, and none for the same player during its cooldown. */
class BorrowerDayRuleTest {

    /** Opens the chest up to the count of times; the number of opens until the fake one, or -1. */
    private static int opensUntilFake(ServerPlayer player, BlockPos chest, int count) {
        for (int i = 1; i <= count; i++) {
            Trace.clear();
            PlayerActions.useBlock(player, chest);
            if (GameHarness.trace("menu").stream().anyMatch(l -> l.contains("Render error: reopen chest"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void fakeChestWaitsForDayThree() {
        try (GameHarness game = new GameHarness(11L, false)) {
            ServerPlayer player = game.join("Hoarder");
            ServerLevel level = game.server.overworld();
            BlockPos chest = new BlockPos(2, 64, 0);
            BlockPos barrel = new BlockPos(-2, 64, 0);
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            level.setBlock(barrel, Blocks.BARREL.defaultBlockState(), 3);
            // 47999 ticks is the last tick of day 2; at 0.5% a roll, 3000 opens would pass many.
            game.server.clockManager().setTotalTicks(TimeUtils.getWorldClock(level), 47999);
            assertEquals(-1, opensUntilFake(player, chest, 3000));
            game.server.clockManager().setTotalTicks(TimeUtils.getWorldClock(level), 48000);
            assertTrue(opensUntilFake(player, chest, 3000) > 0);
            // The game time stands still, so the player's 6000-tick cooldown holds for every container.
            assertEquals(-1, opensUntilFake(player, barrel, 3000));
        }
    }
}
