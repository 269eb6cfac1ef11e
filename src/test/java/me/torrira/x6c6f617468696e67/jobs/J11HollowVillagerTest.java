package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.entities.hollowvillager.HollowVillagerEntity;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.modules.entities.HollowVillagerMemory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J11: the hollow villager spawns behind its player, vanishes, and its curse stalks the base until it expires. */
class J11HollowVillagerTest {

    /** Runs the 600-tick spawn checks until a hollow villager is there. */
    private static HollowVillagerEntity awaitHollow(GameHarness game, ServerPlayer player) {
        for (int i = 0; i < 1000; i++) {
            game.ticks((int) (600 - player.level().getGameTime() % 600));
            List<HollowVillagerEntity> found = player.level().getEntitiesOfClass(HollowVillagerEntity.class,
                    player.getBoundingBox().inflate(32));
            if (!found.isEmpty()) {
                return found.getFirst();
            }
        }
        throw new AssertionError("no hollow villager spawned");
    }

    @Test
    void spawnsVanishesAndCursesTheBase() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            HollowVillagerMemory curse = PlayerMemoryStore.get(player).hollowVillager;

            // The base: a used chest holding diamonds, a door used twice (shut), a broken plank.
            BlockPos chest = new BlockPos(3, 64, 3);
            BlockPos door = new BlockPos(5, 64, 3);
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            Container box = (Container) level.getBlockEntity(chest);
            box.setItem(0, new ItemStack(Items.DIAMOND, 64));
            PlayerActions.useBlock(player, chest);
            level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
            PlayerActions.useBlock(player, door);
            PlayerActions.useBlock(player, door);
            level.setBlock(new BlockPos(6, 64, 6), Blocks.OAK_PLANKS.defaultBlockState(), 3);
            PlayerActions.breakBlock(player, new BlockPos(6, 64, 6));

            // Named "???", 8 to 12 blocks behind the player; gone on its 6001st tick.
            HollowVillagerEntity hollow = awaitHollow(game, player);
            assertEquals("???", hollow.getCustomName().getString());
            assertTrue(hollow.getZ() <= -7.5 && hollow.getZ() >= -11.5);
            game.ticks(6000);
            assertFalse(hollow.isRemoved());
            game.ticks(1);
            assertTrue(hollow.isRemoved());

            // Gone when its player is no longer there to stare at.
            hollow = awaitHollow(game, player);
            player.setGameMode(GameType.SPECTATOR);
            game.ticks(1);
            assertTrue(hollow.isRemoved());
            player.setGameMode(GameType.SURVIVAL);

            // A hit starts the curse for three days.
            hollow = awaitHollow(game, player);
            PlayerActions.attack(player, hollow, 1.0F);
            assertTrue(hollow.isRemoved() && curse.active);
            assertEquals(level.getGameTime() + 72_000, curse.expiresGameTime);

            // Each visit does one act: steal, sign, open the door or swap in a palette block.
            game.ticks((int) (curse.expiresGameTime - level.getGameTime() - 300));
            assertTrue(curse.stolenItems > 0 && curse.signsPlaced > 0 && curse.replacementsMade > 0 && curse.doorsOpened > 0);
            assertEquals(64 - curse.stolenItems, box.getItem(0).getCount());
            int signs = 0;
            for (BlockPos pos : BlockPos.betweenClosed(chest.offset(-6, -2, -6), chest.offset(6, 2, 6))) {
                signs += level.getBlockState(pos).is(Blocks.OAK_SIGN) ? 1 : 0;
            }
            assertEquals(curse.signsPlaced, signs);
            game.ticks(600);
            assertFalse(curse.active);

            // After it expires a new hollow can come; interacting with it starts the curse again.
            hollow = awaitHollow(game, player);
            PlayerActions.interact(player, hollow);
            assertTrue(hollow.isRemoved() && curse.active);
        }
    }
}
