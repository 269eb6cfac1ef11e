package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;

import org.junit.jupiter.api.Test;

/** J17: every 100 ticks each unseen chunk of the 7x7 around a player rolls once for an anomaly. */
class J17AnomaliesTest {

    private static final Set<String> KINDS = Set.of("cave", "tree", "doorframe", "village");

    /** Blocks the anomalies set: "x y z state". */
    private static List<String> built() {
        return GameHarness.trace("block").stream().filter(l -> !l.endsWith("-> minecraft:stone"))
                .map(l -> l.split(" ")).map(w -> w[1] + " " + w[2] + " " + w[3] + " " + w[w.length - 1]).toList();
    }

    /** Which feature set a block: caves are below the y 63 floor, trees reach y 67, a doorframe's lintel y 66. */
    private static String kind(String line) {
        String[] w = line.split(" ");
        int y = Integer.parseInt(w[1]);
        String block = w[3];
        if (y < 60) {
            return "cave";
        }
        if (y >= 67) {
            return "tree";
        }
        if (block.startsWith("minecraft:cobblestone") || block.startsWith("minecraft:oak_door")) {
            return "doorframe";
        }
        return y == 64 && block.matches("minecraft:(bell|oak_fence|oak_sign|oak_stairs).*") ? "village" : "";
    }

    @Test
    void unseenChunksRollOnceEvery100Ticks() {
        try (GameHarness game = new GameHarness(3L, false)) {
            ServerPlayer player = game.join("Alex");
            ServerLevel level = player.level();
            Set<String> kinds = new HashSet<>();
            for (int area = 0; area < 12 && !kinds.containsAll(KINDS); area++) {
                int x = area * 112;
                // Surface and cave floors over the 7x7 chunks; two villagers make the first area a village.
                GameHarness.floor(level, new BlockPos(x + 8, 63, 8), 56);
                GameHarness.floor(level, new BlockPos(x + 8, 20, 8), 56);
                player.teleportTo(x + 0.5, 64, 0.5);
                if (area == 0) {
                    for (int i = 0; i < 2; i++) {
                        Villager villager = EntityType.VILLAGER.create(level);
                        villager.setPos(3 + i, 64, 3);
                        level.addFreshEntity(villager);
                    }
                    game.ticks(99);
                    assertEquals(0, built().size());
                    game.ticks(1);
                    assertTrue(built().size() > 1);
                }
                game.ticks(100);
                int before = built().size();
                game.ticks(300);
                assertEquals(before, built().size());
                built().forEach(l -> kinds.add(kind(l)));
            }
            kinds.remove("");
            assertEquals(KINDS, kinds);
        }
    }
}
