/*
 * Breaks a freshly placed qmark in the overworld each round, after teleporting the player back
 * there. The first four rounds send the player to a dimension not seen before and record it in
 * enteredDimensions; the fifth leaves them in the overworld and raises awareness by 5. Every round
 * also checks the chat line, the stinger sound and one more cornflower item lying in the
 * overworld.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;
import standin.Trace;

/** J4: breaking qmark by hand sends the player to each not yet entered dimension once, with chat, sound, flower and awareness. */
class J04QuestionMarkTest {

    @Test
    void qmarkSendsToNewDimensionsThenOnlyRaisesAwareness() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel overworld = game.server.overworld();
            PlayerMemory memory = PlayerMemoryStore.get(player);
            BlockPos pos = new BlockPos(2, 64, 0);
            Set<Object> visited = new HashSet<>();
            int raised = 0;
            // The loop ends once awareness rises or after 16 rounds; the final check expects a
            // rise of exactly 5.
            for (int i = 0; i < 16 && raised == 0; i++) {
                // 200 ticks between breaks keeps the rounds apart.
                game.ticks(200);
                // Brings the player back from the last dimension, so every break happens in the
                // overworld.
                player.teleportTo(overworld, 0.5, 64, 0.5, Set.of(), 0, 0, false);
                // Clearing the trace makes the first chat line this round's own.
                Trace.clear();
                int before = memory.theWorldNoticesYou.awareness;
                overworld.setBlock(pos, ModBlocks.QMARK.defaultBlockState(), 3);
                assertTrue(PlayerActions.breakBlock(player, pos));
                assertTrue(GameHarness.trace("chat").get(0).startsWith("§e§l[DEBUG]§r §4"));
                assertTrue(GameHarness.trace("sound").stream().anyMatch(s -> s.startsWith("x6c6f617468696e67:all.blow_stinger")));
                // Cornflowers pile up, one per round, so after round i there are i + 1 and none of
                // the earlier ones are gone.
                assertEquals(i + 1, overworld.getAllEntities().stream()
                        .filter(e -> e instanceof ItemEntity item && item.getItem().getItem() == Items.CORNFLOWER).count());
                if (i < 4) {
                    assertNotSame(overworld, player.level());
                    // A false add would mean a dimension was repeated.
                    assertTrue(visited.add(player.level().dimension()));
                    assertEquals(i + 1, memory.dimension.enteredDimensions.size());
                } else {
                    assertSame(overworld, player.level());
                    // Any change ends the loop, so the fifth break must give exactly 5.
                    raised = memory.theWorldNoticesYou.awareness - before;
                }
            }
            assertEquals(5, raised);
        }
    }
}
