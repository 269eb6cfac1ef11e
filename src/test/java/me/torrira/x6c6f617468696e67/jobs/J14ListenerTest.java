/*
 * Checks that a chest open, a door use, a placed block and eating bread each produce exactly one
 * delayed ambient echo, even though each action runs twice in a row. Echoes are read from the
 * harness's "sound" trace. The first part runs both rounds, then checks that no placement echo
 * exists by tick 59 and that each of the four sounds has exactly one echo by tick 309. The second
 * part opens one chest in each of two fresh harnesses, the first at game time 1,000,000 and the
 * second at 0, and expects one echo in each.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J14: chest, placed block, eating and door each get one delayed echo per cooldown. */
class J14ListenerTest {

    /** Echoes of a sound; the bites of one eating echo all share one spot, so spots are counted. */
    private static long echoes(String sound) {
        // Only trace lines that contain the sound id followed by " ambient" are counted.
        List<String> lines = GameHarness.trace("sound").stream().filter(l -> l.contains(sound + " ambient")).toList();
        // Eating lines are cut at " volume" and the distinct prefixes are counted, so several bite
        // lines with the same prefix count as one echo; every other sound counts its lines
        // directly.
        return sound.contains("eat") ? lines.stream().map(l -> l.substring(0, l.indexOf(" volume"))).distinct().count()
                : lines.size();
    }

    @Test
    void eachActionEchoesOnceAfterItsDelay() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            BlockPos chest = new BlockPos(2, 64, 0);
            BlockPos door = new BlockPos(0, 64, 2);
            player.level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            player.level().setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
            // Each action runs twice, so a count of 1 rather than 2 shows that the second round
            // fell inside the first round's cooldown.
            for (int i = 0; i < 2; i++) {
                PlayerActions.useBlock(player, chest);
                PlayerActions.useBlock(player, door);
                // Dirt has to be in the main hand before placeBlock, and x = i gives the two
                // placements different positions, (0, 64, -2) and (1, 64, -2).
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
                PlayerActions.placeBlock(player, new BlockPos(i, 64, -2));
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
                PlayerActions.useItem(player);
            }
            // 59 ticks is still before the placement echo; 250 more ticks, 309 in all, must cover
            // every echo.
            game.ticks(59);
            assertEquals(0, echoes("block.stone.place"));
            game.ticks(250);
            // The door's echo is checked as the mod's own knock sound id, not as a vanilla door
            // sound.
            for (String sound : List.of("block.chest.open", "block.stone.place", "entity.generic.eat",
                    "x6c6f617468696e67:you.door_knock_quick")) {
                assertEquals(1, echoes(sound), sound);
            }
        }
        // A chest opened late in one world puts no cooldown on the next world of the same session.
        for (long time : new long[] {1_000_000L, 0L}) {
            try (GameHarness game = new GameHarness(1L, false)) {
                ServerPlayer player = game.join("Alex");
                // The first world runs at 1,000,000 and the second at 0, so the second clock is
                // far behind the first.
                player.level().setGameTime(time);
                player.level().setBlock(new BlockPos(2, 64, 0), Blocks.CHEST.defaultBlockState(), 3);
                PlayerActions.useBlock(player, new BlockPos(2, 64, 0));
                game.ticks(160);
                // A count of 1 in the second pass requires the trace to start empty for each
                // harness.
                assertEquals(1, echoes("block.chest.open"));
            }
        }
    }
}
