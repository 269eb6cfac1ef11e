package me.torrira.x6c6f617468696e67.world.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.world.anomaly.features.CaveDeadEndFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.DoorframeFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.VillageAnomalyFeature;
import me.torrira.x6c6f617468696e67.world.anomaly.features.WrongTreeFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;

import standin.Trace;

/** World anomalies (J17): the manager's single roll per chunk of the 7x7, and where each feature refuses to build. */
class AnomalyFeaturesTest {
    private final GameHarness game = new GameHarness(17L, false);
    private final ServerLevel level = game.server.overworld();

    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(x1, y1, z1, x2, y2, z2)) {
            level.setBlock(pos.immutable(), block.defaultBlockState(), 3);
        }
    }

    private boolean loaded(int x, int z) {
        return level.loadedChunks().stream().anyMatch(c -> c.getPos().x() == x && c.getPos().z() == z);
    }

    /** Calls the feature up to count times: the number of calls until it built, or -1 when it never did (and set no block). */
    private static int tries(BooleanSupplier feature, int count) {
        Trace.clear();
        for (int i = 1; i <= count; i++) {
            if (feature.getAsBoolean()) {
                return i;
            }
        }
        assertEquals(List.of(), GameHarness.trace("block"));
        return -1;
    }

    @Test
    void managerVisitsTheSevenBySevenEveryHundredTicksAndRollsEachChunkOnce() {
        ServerPlayer player = game.join("Walker");
        player.teleportTo(80000.5, 64, 80000.5);
        game.ticks(99);
        assertTrue(!loaded(5000, 5000));
        game.ticks(1);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                assertEquals(Math.abs(dx) <= 3 && Math.abs(dz) <= 3, loaded(5000 + dx, 5000 + dz), dx + " " + dz);
            }
        }
        // A flat floor over the 7x7 at the origin: after its one roll, fifty more scans build nothing.
        fill(-48, 63, -48, 63, 63, 63, Blocks.STONE);
        player.teleportTo(0.5, 64, 0.5);
        game.ticks(100);
        Trace.clear();
        game.ticks(5000);
        assertEquals(List.of(), GameHarness.trace("block"));
        game.stop();
    }

    @Test
    void featuresRefuseWhereTheirChecksFail() {
        // Wrong tree: a torch on every column is no air to grow from; no ground at all is no floor; bare stone works.
        LevelChunk treeChunk = level.getChunk(100, 0);
        fill(1600, 63, 0, 1615, 63, 15, Blocks.STONE);
        fill(1600, 64, 0, 1615, 64, 15, Blocks.TORCH);
        assertEquals(-1, tries(() -> WrongTreeFeature.tryGenerate(level, treeChunk), 3000));
        assertEquals(-1, tries(() -> WrongTreeFeature.tryGenerate(level, level.getChunk(101, 0)), 3000));
        fill(1600, 64, 0, 1615, 64, 15, Blocks.AIR);
        assertTrue(tries(() -> WrongTreeFeature.tryGenerate(level, treeChunk), 3000) > 0);
        // Doorframe: ground rising one block per step east leaves no room beside it; flat ground works.
        LevelChunk frameChunk = level.getChunk(110, 0);
        for (int x = 0; x <= 16; x++) {
            fill(1760 + x, 63, 0, 1760 + x, 63 + x, 15, Blocks.STONE);
        }
        assertEquals(-1, tries(() -> DoorframeFeature.tryGenerate(level, frameChunk), 3000));
        assertEquals(-1, tries(() -> DoorframeFeature.tryGenerate(level, level.getChunk(112, 0)), 3000));
        fill(1761, 64, 0, 1776, 79, 15, Blocks.AIR);
        assertTrue(tries(() -> DoorframeFeature.tryGenerate(level, frameChunk), 3000) > 0);
        // Cave dead end: a pocket whose floor is at y 56 is above the allowed band; one at y 55 is inside it.
        LevelChunk caveChunk = level.getChunk(120, 0);
        fill(1912, 56, -8, 1943, 56, 23, Blocks.STONE);
        assertEquals(-1, tries(() -> CaveDeadEndFeature.tryGenerate(level, caveChunk), 6000));
        fill(1912, 56, -8, 1943, 56, 23, Blocks.AIR);
        fill(1912, 55, -8, 1943, 55, 23, Blocks.STONE);
        assertTrue(tries(() -> CaveDeadEndFeature.tryGenerate(level, caveChunk), 6000) > 0);
        // Village: it needs two villagers within 48 blocks, or a bell or bed within y 68..92 of the chunk.
        LevelChunk villageChunk = level.getChunk(130, 0);
        fill(2064, 63, -16, 2112, 63, 32, Blocks.STONE);
        fill(2088, 67, 8, 2088, 67, 8, Blocks.BELL);
        assertEquals(-1, tries(() -> VillageAnomalyFeature.tryGenerate(level, villageChunk), 300));
        Villager[] villagers = new Villager[2];
        for (int i = 0; i < 2; i++) {
            villagers[i] = EntityType.VILLAGER.create(level);
            villagers[i].setPos(2088 + 48.5 * i, 64, 8);
            level.addFreshEntity(villagers[i]);
            assertEquals(i == 0 ? -1 : 1, Math.signum(tries(() -> VillageAnomalyFeature.tryGenerate(level, villageChunk), 300)));
        }
        villagers[0].discard();
        villagers[1].discard();
        fill(2088, 68, 8, 2088, 68, 8, Blocks.BELL);
        assertTrue(tries(() -> VillageAnomalyFeature.tryGenerate(level, villageChunk), 300) > 0);
        game.stop();
    }

    @Test
    void doorframeIsTwoPostsAndALintelAroundTheOpening() {
        LevelChunk chunk = level.getChunk(140, 0);
        boolean door = false;
        // Built again on flat ground until one frame also got its door.
        for (int frames = 0; frames < 40 && !door; frames++) {
            fill(2240, 64, 0, 2257, 66, 15, Blocks.AIR);
            fill(2240, 63, 0, 2257, 63, 15, Blocks.STONE);
            assertTrue(tries(() -> DoorframeFeature.tryGenerate(level, chunk), 3000) > 0);
            // The first block set is the west post's foot, on the ground.
            Map<BlockPos, String> set = new LinkedHashMap<>();
            for (String line : GameHarness.trace("block")) {
                String[] w = line.split(" ");
                set.put(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), w[w.length - 1]);
            }
            BlockPos ground = set.keySet().iterator().next();
            String frame = set.get(ground);
            for (BlockPos post : List.of(ground.above(), ground.east().east(), ground.east().east().above(), ground.east().above(2))) {
                assertEquals(frame, set.remove(post));
            }
            set.remove(ground);
            door = !set.isEmpty();
            if (door) {
                assertEquals(Map.of(ground.east(), "minecraft:oak_door[facing=north,open=false,half=lower]",
                        ground.east().above(), "minecraft:oak_door[facing=north,open=false,half=upper]"), set);
            }
        }
        assertTrue(door);
        game.stop();
    }
}
