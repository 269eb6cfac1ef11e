package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.entities.you.YouEntity;
import me.torrira.x6c6f617468696e67.entities.you.YouMood;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** J9: the "You" spawns behind the player, acts by its state, changes memory and is saved with its state. */
class J09YouTest {

    private static YouEntity summon(ServerLevel level, double z) {
        YouEntity you = ModEntities.YOU.create(level);
        you.setPos(0.5, 64, z);
        level.addFreshEntity(you);
        return you;
    }

    private static List<YouEntity> yous(ServerPlayer player) {
        return player.level().getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(64));
    }

    @Test
    void spawnsVanishesCopiesAndHunts() {
        Path world;
        YouEntity copy;
        long gameTime;
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            PlayerMemory memory = PlayerMemoryStore.get(player);

            // Spawn by pressure and chance: only past game time 600, behind the player (facing +z).
            while (yous(player).isEmpty() && level.getGameTime() < 200_000) {
                game.ticks(100);
            }
            YouEntity spawned = yous(player).getFirst();
            assertTrue(level.getGameTime() > 600 && spawned.getZ() < -3 && memory.you.spawnCount == 1);

            // Seen: it vanishes, counts a sighting and (past the 30% ignore roll) adds awareness.
            player.setYRot(180);
            game.ticks(1);
            assertTrue(spawned.isRemoved());
            for (int i = 0; i < 12 && memory.theWorldNoticesYou.awareness == 0; i++) {
                game.ticks(201);
                summon(level, -6.5);
                game.ticks(1);
            }
            assertTrue(memory.you.seenCount >= 1 && memory.theWorldNoticesYou.awareness >= 5);
            player.setYRot(0);
            yous(player).forEach(YouEntity::discard);

            // Hit at low pressure: attack counted, anger rises, it vanishes.
            YouEntity hit = summon(level, -5.5);
            game.ticks(1);
            PlayerActions.attack(player, hit, 1.0F);
            assertTrue(hit.isRemoved());
            assertEquals(1, memory.you.attackCount);
            assertEquals(8, memory.you.anger);
            game.ticks(601);

            // Copying (pressure 62..79): toggles the door the player used last.
            BlockPos door = new BlockPos(3, 64, 0);
            level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
            PlayerActions.useBlock(player, door);
            memory.you.anger += 70 - YouMood.pressure(memory, player);
            copy = summon(level, -8.5);
            game.ticks(1);
            assertFalse(level.getBlockState(door).getValue(BlockStateProperties.OPEN));
            world = game.worldDir;
            gameTime = level.getGameTime();
        }

        // Its state is saved and loaded with the entity: the next start on that world has it back.
        try (GameHarness game = new GameHarness(world, 1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            PlayerMemory memory = PlayerMemoryStore.get(player);
            YouEntity loaded = yous(player).getFirst();
            assertEquals(copy.getState(), loaded.getState());
            assertEquals(player.getUUID(), loaded.getTargetUuid());
            assertEquals(gameTime, level.getGameTime());

            // With no door (blocks are not kept) and anger 66 or more, a copying You may break a nearby torch.
            BlockPos torch = new BlockPos(2, 64, 2);
            level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 3);
            for (int i = 0; i < 30 && !level.getBlockState(torch).isAir(); i++) {
                yous(player).forEach(YouEntity::discard);
                memory.you.anger = 70;
                summon(level, -8.5);
                game.ticks(1);
            }
            assertTrue(level.getBlockState(torch).isAir());
            yous(player).forEach(YouEntity::discard);

            // Hunting (high anger after three attacks): it closes in and hits until the player dies.
            memory.you.anger = 90;
            memory.you.attackCount = 3;
            summon(level, -4.5);
            for (int i = 0; i < 400 && memory.you.killAttempts == 0; i++) {
                game.ticks(1);
            }
            assertTrue(player.isDeadOrDying());
            assertEquals(1, memory.you.killAttempts);
            assertEquals(0, memory.you.anger);
            assertTrue(GameHarness.trace("sound").stream().anyMatch(l -> l.contains("you.scream")));
        }
    }
}
