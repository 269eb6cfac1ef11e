/*
 * Checks the "borrower" fake chest copy. A real chest gets stacks in slots 0, 5 and 9. On day one,
 * 1000 opens must never show the copy. The default clock is then set to 48000, which is two
 * 24000-tick days and so the start of day 3, and the chest is opened up to 3000 times until the
 * newest "menu" trace line contains "Render error". The test checks that the copy lists the stacks
 * renamed in slots 0–2 with a paper note in slot 26, that two clicks raise awareness by 8, that
 * nothing ends up on the cursor, and that the real chest is unchanged.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J16: from day 3 a chest open may show the borrower's read-only, renamed copy with its note. */
class J16BorrowerTest {

    /** Opens the chest up to limit times; the menu line of the first fake copy, else null. */
    private static String openUntilFake(ServerPlayer player, BlockPos pos, int limit) {
        // Each open is one chance for the copy, so the loop retries up to limit times.
        for (int i = 0; i < limit; i++) {
            InteractionResult result = PlayerActions.useBlock(player, pos);
            List<String> menus = GameHarness.trace("menu");
            // Only the newest menu line is checked after each open.
            if (menus.getLast().contains("Render error")) {
                // An open that shows the copy must report FAIL from useBlock; normal opens are not
                // checked.
                assertEquals(InteractionResult.FAIL, result);
                return menus.getLast();
            }
        }
        return null;
    }

    @Test
    void fakeCopyFromDayThreeLeavesTheChestAlone() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            BlockPos pos = new BlockPos(2, 64, 0);
            player.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
            // A chest's block entity implements Container, so its slots can be filled directly.
            Container chest = (Container) player.level().getBlockEntity(pos);
            chest.setItem(0, new ItemStack(Items.DIAMOND, 3));
            chest.setItem(5, new ItemStack(Items.DIRT, 5));
            chest.setItem(9, new ItemStack(Items.TORCH, 2));
            // Before day 3, 1000 opens must all return null.
            assertEquals(null, openUntilFake(player, pos, 1000));
            game.server.clockManager().setTotalTicks(
                    player.level().dimensionTypeRegistration().value().defaultClock().orElseThrow(), 48000);
            // If no copy appears in 3000 opens, fake is null and the next assertion fails.
            String fake = openUntilFake(player, pos, 3000);
            // The copy packs the chest's slots 0, 5 and 9 into slots 0, 1 and 2 in that order,
            // renames each stack, and adds the note in slot 26 of a 63-slot menu.
            assertTrue(fake.contains("(63 slots, 0: 3 minecraft:diamond \"lucky aren't you?\", 1: 5 minecraft:dirt "
                    + "\"my little treasure\", 2: 2 minecraft:torch \"little sun\", 26: 1 minecraft:paper "
                    + "\"i saw how lucky you are, and i dont like it\""), fake);
            // Awareness is read before the clicks so the check below is relative.
            int awareness = PlayerMemoryStore.get(player).theWorldNoticesYou.awareness;
            game.ticks(200);
            // Slot 0 holds the renamed diamonds and slot 26 holds the note.
            PlayerActions.click(player, 0);
            PlayerActions.click(player, 26);
            // The two clicks together add 8 awareness.
            assertEquals(awareness + 8, PlayerMemoryStore.get(player).theWorldNoticesYou.awareness);
            // An empty cursor shows that the clicks did not pick up any item from the copy.
            assertTrue(player.containerMenu.getCarried().isEmpty());
            // ItemStack.toString gives "count id", so these checks show the real chest kept its
            // stacks.
            assertEquals("3 minecraft:diamond", chest.getItem(0).toString());
            assertEquals("5 minecraft:dirt", chest.getItem(5).toString());
        }
    }
}
