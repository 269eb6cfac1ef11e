package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.modules.presences.TheWorldNoticesYouMemory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;
import standin.Trace;

/** J13: awareness gains (cooldown, clamp) and what each awareness tier makes the world do to the player. */
class J13WorldNoticesTest {

    private static boolean traced(String text) {
        return Trace.lines().stream().anyMatch(l -> l.contains(text));
    }

    /** Holds awareness at a value (the player stepping on the spot if asked) until every text is traced. */
    private static void holdUntil(GameHarness game, ServerPlayer player, int awareness, boolean moving, String... texts) {
        Trace.clear();
        for (int i = 0; i < 200_000 && !Arrays.stream(texts).allMatch(J13WorldNoticesTest::traced); i++) {
            PlayerMemoryStore.get(player).theWorldNoticesYou.awareness = awareness;
            player.setPos(0.5, 64, 0.5);
            player.setDeltaMovement(moving ? new Vec3(0.05, 0, 0) : Vec3.ZERO);
            game.ticks(1);
        }
        Arrays.stream(texts).forEach(text -> assertTrue(traced(text), text));
    }

    /** The player kills a zombie (a gain of 8); returns the awareness then. */
    private static int killZombie(ServerPlayer player) {
        Mob zombie = EntityType.ZOMBIE.create(player.level());
        zombie.setPos(0.5, 64, 2.5);
        player.level().addFreshEntity(zombie);
        PlayerActions.attack(player, zombie, 100);
        return PlayerMemoryStore.get(player).theWorldNoticesYou.awareness;
    }

    /** Kills every 200 ticks until one gain is not ignored; asserts it was the given step. */
    private static void gainOnce(GameHarness game, ServerPlayer player, int step) {
        TheWorldNoticesYouMemory memory = PlayerMemoryStore.get(player).theWorldNoticesYou;
        for (int i = 0; i < 30; i++) {
            game.ticks(200);
            int before = memory.awareness;
            if (killZombie(player) != before) {
                assertEquals(before + step, memory.awareness);
                return;
            }
        }
        throw new AssertionError("every gain was ignored");
    }

    @Test
    void gainsAndTiers() {
        try (GameHarness game = new GameHarness(1L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            TheWorldNoticesYouMemory memory = PlayerMemoryStore.get(player).theWorldNoticesYou;

            // A kill adds 8, but not again within 200 ticks.
            gainOnce(game, player, 8);
            assertEquals(memory.awareness, killZombie(player));

            // 1-20: phantom footsteps behind a walking player, sometimes the skull stalker.
            holdUntil(game, player, 15, true, "block.stone.step", "You hear something behind you.", "armor_stand");

            // 21-39: darkness, slowness, a private sound and the looked-at block shown as air.
            player.setXRot(60);
            holdUntil(game, player, 30, false, "darkness amplifier 0 for 70", "slowness amplifier 3 for 30",
                    "The world flickers.", "BlockUpdate 0 63 1 minecraft:air");
            player.setXRot(0);

            // 40-60: nearby animals turn to stare at the player.
            Mob cow = EntityType.COW.create(level);
            cow.setPos(4.5, 64, -4.5);
            level.addFreshEntity(cow);
            holdUntil(game, player, 50, false, "Even mobs hate you.");
            game.ticks(5);
            assertEquals(38.66, cow.yHeadRot, 0.1);
            cow.discard();

            // 61-109: the grass under the player dies for that player only.
            BlockPos below = new BlockPos(0, 63, 0);
            level.setBlock(below, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            holdUntil(game, player, 80, false, "The grass beneath you dies.", "BlockUpdate 0 63 0 minecraft:coarse_dirt");
            assertTrue(level.getBlockState(below).is(Blocks.GRASS_BLOCK));

            // Gains stop at 110: radio, spectator lock with a camera anchor, then death and a reset.
            memory.awareness = 105;
            gainOnce(game, player, 5);
            Trace.clear();
            game.ticks(1);
            assertTrue(traced("you.radio_static") && traced("Alex spectator") && traced("views from #"));
            assertTrue(player.getCamera() instanceof ArmorStand);
            game.ticks(80);
            assertTrue(player.isDeadOrDying() && player.getCamera() == player);
            assertEquals(0, memory.awareness);

            // The decay on game time 18000 falls 40 ticks into this reveal; it still ends in the kill.
            ServerPlayer bob = game.join("Bob");
            level.setGameTime(18000 - 41);
            PlayerMemoryStore.get(bob).theWorldNoticesYou.awareness = 110;
            game.ticks(81);
            assertTrue(bob.isDeadOrDying() && bob.getCamera() == bob);
        }
    }
}
