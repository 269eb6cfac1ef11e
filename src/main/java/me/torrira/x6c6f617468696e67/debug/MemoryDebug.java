/*
 * Writes debug-level log lines that summarise a player's stored memory. One line holds the anger
 * and encounter counters, the action total and the routine counts; another holds the hollow
 * villager fields. Both methods return at once unless the ENABLED switch is on, and even then the
 * lines appear only if the logger has debug level enabled.
 */
package me.torrira.x6c6f617468696e67.debug;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;

import net.minecraft.server.level.ServerPlayer;

public final class MemoryDebug {
    /**
     * Public and mutable, so any code can turn this logging on at runtime; it is read again on
     * every call.
     */
    public static boolean ENABLED = false;

    private MemoryDebug() {
    }

    /**
     * reason is logged first, as a label for what triggered the snapshot, and the player is named
     * from their game profile.
     */
    public static void printYou(ServerPlayer player, PlayerMemory memory, String reason) {
        if (!ENABLED) {
            return;
        }

        Loathing.LOGGER.debug(
                "[LoathingMemory] {} player={} anger={} attacks={} denial={} seen={} spawns={} kills={} actions={} blocksMined={} foodEaten={}",
                reason,
                player.getGameProfile().name(),
                memory.you.anger,
                memory.you.attackCount,
                memory.you.denialCount,
                memory.you.seenCount,
                memory.you.spawnCount,
                memory.you.killAttempts,
                memory.action.totalActions,
                memory.routine.blocksMined,
                memory.routine.foodEaten
        );
    }

    /**
     * Follows the same pattern as printYou; the position fields and stolenItems are formatted by
     * their own toString.
     */
    public static void printHollow(ServerPlayer player, PlayerMemory memory, String reason) {
        if (!ENABLED) {
            return;
        }

        Loathing.LOGGER.debug(
                "[LoathingHollow] {} player={} active={} started={} expires={} firstVillage={} lastBed={} lastBase={} stolen={} signs={} doors={} replacements={} lastStalk={}",
                reason,
                player.getGameProfile().name(),
                memory.hollowVillager.active,
                memory.hollowVillager.startedGameTime,
                memory.hollowVillager.expiresGameTime,
                memory.hollowVillager.firstVillagePos,
                memory.hollowVillager.lastKnownBed,
                memory.hollowVillager.lastStalkedBase,
                memory.hollowVillager.stolenItems,
                memory.hollowVillager.signsPlaced,
                memory.hollowVillager.doorsOpened,
                memory.hollowVillager.replacementsMade,
                memory.hollowVillager.lastStalkGameTime
        );
    }
}
