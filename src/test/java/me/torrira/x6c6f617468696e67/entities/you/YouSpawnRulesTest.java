package me.torrira.x6c6f617468696e67.entities.you;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** YouEventHandler spawn rules (J9): no spawn roll before game time 600, then spawns spaced by the pressure's cooldown. */
class YouSpawnRulesTest {

    /** Ticks until the game time, removing every You at once; adds the game time of each spawn. */
    private static void run(GameHarness game, ServerPlayer player, long until, List<Long> spawns) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        while (player.level().getGameTime() < until) {
            int before = memory.you.spawnCount;
            game.ticks(1);
            player.level().getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(300)).forEach(YouEntity::discard);
            if (memory.you.spawnCount != before) {
                spawns.add(player.level().getGameTime());
            }
        }
    }

    private static long minGap(List<Long> spawns, long after) {
        long min = Long.MAX_VALUE;
        for (int i = 1; i < spawns.size(); i++) {
            if (spawns.get(i) > after) {
                min = Math.min(min, spawns.get(i) - spawns.get(i - 1));
            }
        }
        return min;
    }

    @Test
    void firstSpawnAt600ThenCooldownByPressure() {
        List<Long> spawns = new ArrayList<>();
        GameHarness game = null;
        ServerPlayer player = null;
        // Anger 100 rolls 16% every 100 ticks: some world seed spawns on the very first allowed roll.
        for (long seed = 1; spawns.isEmpty(); seed++) {
            assertTrue(seed < 80, "no seed spawned at game time 600");
            if (game != null) {
                game.stop();
            }
            game = new GameHarness(seed, false);
            player = game.join("Spawn");
            PlayerMemoryStore.get(player).you.anger = 100;
            run(game, player, 599, spawns);
            assertEquals(List.of(), spawns, "spawned before game time 600");
            run(game, player, 600, spawns);
        }
        assertEquals(List.of(600L), spawns);
        run(game, player, 16000, spawns);
        PlayerMemoryStore.get(player).you.anger = 85;
        run(game, player, 60000, spawns);
        game.stop();
        // Pressure 92+ waits 900 ticks between spawns, pressure 80-91 waits 1500.
        assertEquals(900, minGap(spawns, 0));
        assertEquals(1500, minGap(spawns, 16000));
    }
}
