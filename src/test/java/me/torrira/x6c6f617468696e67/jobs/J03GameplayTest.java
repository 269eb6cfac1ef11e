/*
 * Drives one player through breaking, using blocks and items, sleeping and hurting or killing a
 * cow, and checks the memory counters. Then moves measures each awareness change: a kill raises it
 * by 8, sleeping lowers it by 3, and harvesting ripe crops, fishing and rain each lower it by 1.
 * The game and player fields are set at the start of the test so the helpers can share them.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J3: gameplay (breaking, using blocks, eating, fishing, sleeping, hurting, killing, crops, rain) feeds memory and awareness. */
class J03GameplayTest {
    /**
     * Fixed bed spot, used both for using the bed and for sleeping.
     */
    private static final BlockPos BED = new BlockPos(3, 64, 3);

    private GameHarness game;
    private ServerPlayer player;

    /**
     * Places the block at x on y 64, z 0 with flag 3; reusing an x, as the crop step does,
     * overwrites the last block there.
     */
    private BlockPos put(int x, BlockState state) {
        BlockPos pos = new BlockPos(x, 64, 0);
        game.server.overworld().setBlock(pos, state, 3);
        return pos;
    }

    private void hold(Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Each call adds a new cow at 5, 64, 5, so every kill step has a fresh target.
     */
    private Entity cow() {
        ServerLevel level = game.server.overworld();
        Entity cow = EntityType.COW.create(level);
        cow.setPos(5, 64, 5);
        level.addFreshEntity(cow);
        return cow;
    }

    /**
     * Read through the store each time, so it always reflects the live value.
     */
    private int awareness() {
        return PlayerMemoryStore.get(player).theWorldNoticesYou.awareness;
    }

    /**
     * Runs step (up to steps times per try, after the 200-tick gain cooldown) until one step moves
     * awareness by delta; a gain is ignored 30% of the time, so it is tried again.
     */
    private boolean moves(int delta, int steps, BooleanSupplier step) {
        // Twelve tries, each after a 200-tick wait, so a gain that is ignored 30% of the time
        // still lands well before the tries run out.
        for (int attempt = 0; attempt < 12; attempt++) {
            game.ticks(200);
            for (int i = 0; i < steps; i++) {
                int before = awareness();
                // The step runs first, then awareness must differ by exactly delta; a step landing
                // on a game time that is a multiple of 18000 is never counted.
                if (step.getAsBoolean() && awareness() == before + delta
                        && player.level().getGameTime() % 18000 != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void gameplayChangesMemoryAndAwareness() {
        try (GameHarness g = new GameHarness(1L, false)) {
            game = g;
            player = g.join("Alex");
            PlayerMemory m = PlayerMemoryStore.get(player);
            g.server.overworld().setBlock(BED, Blocks.RED_BED.defaultBlockState(), 3);
            PlayerActions.breakBlock(player, put(2, Blocks.DIRT.defaultBlockState()));
            PlayerActions.useBlock(player, put(4, Blocks.CHEST.defaultBlockState()));
            PlayerActions.useBlock(player, put(5, Blocks.FURNACE.defaultBlockState()));
            PlayerActions.useBlock(player, put(6, Blocks.OAK_DOOR.defaultBlockState()));
            PlayerActions.useBlock(player, BED);
            hold(Items.BREAD);
            PlayerActions.useItem(player);
            hold(Items.FISHING_ROD);
            PlayerActions.useItem(player);
            // By day sleeping fails; the clock is then set to 13000 on the overworld's default
            // clock so the next sleep works.
            assertFalse(PlayerActions.sleep(player, BED), "no bed by day");
            g.server.clockManager().setTotalTicks(g.server.overworld().dimensionTypeRegistration().value()
                    .defaultClock().orElseThrow(), 13000);
            PlayerActions.sleep(player, BED);
            // One tick asleep, then wake, which counts as one successful sleep.
            g.ticks(1);
            PlayerActions.wake(player);
            Entity cow = cow();
            // One point of damage hurts the cow and 100 kills it, giving one animal hurt and one
            // animal kill.
            PlayerActions.attack(player, cow, 1);
            PlayerActions.attack(player, cow, 100);
            assertEquals(1, m.routine.blocksMined);
            assertEquals(new BlockPos(4, 64, 0), m.routine.lastChestPos);
            assertEquals(1, m.routine.furnacesUsed);
            assertEquals(1, m.routine.doorsUsed);
            assertEquals(1, m.routine.foodEaten);
            assertEquals(BED, m.base.lastBed);
            assertEquals(1, m.items.eatenItems.get(Identifier.parse("minecraft:bread")));
            assertEquals(1, m.items.usedItems.get(Identifier.parse("minecraft:fishing_rod")));
            assertEquals(1, m.sleep.successfulSleeps);
            assertEquals(1, m.violence.animalHurts);
            assertEquals(1, m.violence.animalKills);
            assertEquals(10, m.action.totalActions);

            // A known starting value, so each step measures its delta from it.
            m.theWorldNoticesYou.awareness = 10;
            // A new cow is made for every try, since each kill leaves none behind.
            assertTrue(moves(8, 1, () -> PlayerActions.attack(player, cow(), 100)), "kill");
            assertTrue(moves(-3, 1, () -> PlayerActions.sleep(player, BED) && PlayerActions.wake(player)), "sleep");
            BlockState ripe = Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7);
            // Wheat at age 7 is ripe; it is placed at x 2 and broken again on every step.
            assertTrue(moves(-1, 10, () -> PlayerActions.breakBlock(player, put(2, ripe))), "crops");
            // A fishing step counts whenever useItem returns anything, with up to 6000 uses per
            // try.
            assertTrue(moves(-1, 6000, () -> PlayerActions.useItem(player) != null), "fishing");
            g.server.getWeatherData().setRaining(true);
            // Rain stays on while each step sets the clock back to 1000 and ticks once, keeping
            // the rain in daytime.
            assertTrue(moves(-1, 6000, () -> {
                g.server.clockManager().setTotalTicks(g.server.overworld().dimensionTypeRegistration().value()
                        .defaultClock().orElseThrow(), 1000);
                g.ticks(1);
                return true;
            }), "rain");
        }
    }
}
