/*
 * Every 600 calls of tick, 30 seconds when called once per server tick, each online player gets
 * one spawn check. A check spawns a HollowVillagerEntity only when the player is alive and not
 * spectating, their memory cooldown allows it, no hollow targeting them is within 96 blocks, and a
 * 3% roll passes.
 */
package me.torrira.x6c6f617468696e67.entities.hollowvillager;

import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class HollowVillagerSpawner {
    private static final int TICK_INTERVAL = 300 * 2;
    private static final float SPAWN_CHANCE = 0.03f;

    /**
     * Shared by all players, so everyone is checked in the same tick.
     */
    private static int ticker = 0;

    private HollowVillagerSpawner() {
    }

    public static void tick(MinecraftServer server) {
        ticker++;

        if (ticker < TICK_INTERVAL) {
            return;
        }

        ticker = 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            trySpawnForPlayer(player);
        }
    }

    private static void trySpawnForPlayer(ServerPlayer player) {
        if (player.isSpectator() || player.isDeadOrDying()) {
            return;
        }

        ServerLevel level = player.level();
        PlayerMemory memory = PlayerMemoryStore.get(player);

        long now = level.getGameTime();
        if (!memory.hollowVillager.canSpawnNewHollow(now)) {
            return;
        }

        if (hasTargetedHollowNearby(level, player, 96.0)) {
            return;
        }

        // Passes when nextFloat is at most 0.03; at one check per 600 ticks an eligible player
        // averages 600 / 0.03 = 20000 ticks, about 16.7 minutes, between attempts.
        if (level.getRandom().nextFloat() > SPAWN_CHANCE) {
            return;
        }

        HollowVillagerEntity.spawnAtPlayer(level, player, ModEntities.HOLLOW_VILLAGER);
    }

    private static boolean hasTargetedHollowNearby(ServerLevel level, ServerPlayer player, double range) {
        // inflate grows the box by the range on every side, so this searches a cube reaching 96
        // blocks each way.
        return !level.getEntitiesOfClass(
                HollowVillagerEntity.class,
                player.getBoundingBox().inflate(range),
                entity -> entity.targetsPlayer(player)
        ).isEmpty();
    }
}
