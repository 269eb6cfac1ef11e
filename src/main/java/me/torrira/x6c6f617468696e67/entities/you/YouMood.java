/*
 * Scores how provoked the YouEntity is toward one player and turns that score into behaviour
 * states, hunt permission and per-source anger ceilings. pressure starts from stored anger, adds
 * separately capped bonuses from counts, recent-event flags, violence scores and nightmares, then
 * clamps to 0..100. The state choosers and canHunt recompute pressure from current memory and game
 * time on each call, and addCappedAnger is how handlers raise anger under a given ceiling.
 */
package me.torrira.x6c6f617468696e67.entities.you;

import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.modules.entities.YouMemory;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.server.level.ServerPlayer;

public final class YouMood {

    private YouMood() {}

    /**
     * Bonuses can add at most 86 over anger; anger 40 with 3 attacks and 5 denials gives 40+6+5 =
     * 51 before the time-based and violence terms.
     */
    public static int pressure(PlayerMemory memory, ServerPlayer player) {
        YouMemory you = memory.you;
        long now = player.level().getGameTime();

        int pressure = you.anger;

        pressure += Math.min(12, you.attackCount * 2);
        pressure += Math.min(10, you.denialCount);
        pressure += Math.min(6, you.seenCount / 2);
        pressure += Math.min(10, you.killAttempts * 5);

        if (you.attackedRecently(now)) {
            pressure += 10;
        }

        if (you.denialSpam(now)) {
            pressure += 6;
        }

        if (you.wasSeenRecently(now)) {
            pressure += 4;
        }

        pressure += Math.min(10, memory.violence.getFriendlyViolenceScore() / 2);
        pressure += Math.min(6, memory.violence.getAnimalViolenceScore() / 4);
        pressure += Math.min(8, memory.violence.getPlayerViolenceScore() / 2);

        pressure += Math.min(4, memory.sleep.nightmares);

        return clamp(pressure, 0, 100);
    }

    /**
     * canHunt wins first; otherwise the highest threshold reached picks the state, with BEHIND
     * below 18.
     */
    public static YouState chooseFallbackState(PlayerMemory memory, ServerPlayer player) {
        int pressure = pressure(memory, player);

        if (canHunt(memory, player)) {
            return YouState.HUNTING;
        }

        if (pressure >= 80) {
            return YouState.THREATENING;
        }

        if (pressure >= 62) {
            return YouState.COPYING;
        }

        if (pressure >= 38) {
            return YouState.FOLLOWING;
        }

        if (pressure >= 18) {
            return YouState.WATCHING;
        }

        return YouState.BEHIND;
    }

    /**
     * roll is split into cumulative slices per band: at pressure 70 a roll of 0.40 passes 0.15 and
     * 0.35 but is under 0.60, giving FOLLOWING. Even when hunting is allowed, 45 percent of rolls
     * give a milder state.
     */
    public static YouState chooseSpawnState(PlayerMemory memory, ServerPlayer player, float roll) {
        int pressure = pressure(memory, player);

        if (canHunt(memory, player)) {
            if (roll < 0.10F) {
                return YouState.WATCHING;
            }

            if (roll < 0.25F) {
                return YouState.COPYING;
            }

            if (roll < 0.45F) {
                return YouState.THREATENING;
            }

            return YouState.HUNTING;
        }

        if (pressure >= 85) {
            if (roll < 0.10F) {
                return YouState.BEHIND;
            }

            if (roll < 0.25F) {
                return YouState.WATCHING;
            }

            if (roll < 0.50F) {
                return YouState.COPYING;
            }

            return YouState.THREATENING;
        }

        if (pressure >= 66) {
            if (roll < 0.15F) {
                return YouState.BEHIND;
            }

            if (roll < 0.35F) {
                return YouState.WATCHING;
            }

            if (roll < 0.60F) {
                return YouState.FOLLOWING;
            }

            if (roll < 0.85F) {
                return YouState.COPYING;
            }

            return YouState.THREATENING;
        }

        if (pressure >= 45) {
            if (roll < 0.20F) {
                return YouState.BEHIND;
            }

            if (roll < 0.45F) {
                return YouState.WATCHING;
            }

            if (roll < 0.80F) {
                return YouState.FOLLOWING;
            }

            return YouState.COPYING;
        }

        if (pressure >= 20) {
            if (roll < 0.35F) {
                return YouState.BEHIND;
            }

            if (roll < 0.70F) {
                return YouState.WATCHING;
            }

            return YouState.FOLLOWING;
        }

        if (roll < 0.75F) {
            return YouState.BEHIND;
        }

        return YouState.WATCHING;
    }

    /**
     * Two routes: pressure 92+ and anger 75+ with one listed provocation, or anger and pressure
     * both 97+ with a weaker history condition. directProvocation means three attacks ever, or two
     * with one recent.
     */
    public static boolean canHunt(PlayerMemory memory, ServerPlayer player) {
        YouMemory you = memory.you;
        long now = player.level().getGameTime();
        int pressure = pressure(memory, player);

        boolean directProvocation = you.attackCount >= 3
                || you.attackCount >= 2 && you.attackedRecently(now);

        boolean denialBreakdown = you.denialCount >= 8 && you.denialSpam(now);

        boolean cruelty = memory.violence.getFriendlyViolenceScore() >= 20
                || memory.violence.getPlayerViolenceScore() >= 15
                || memory.violence.attacksAllies();

        boolean scarredHistory = you.killAttempts > 0 && you.anger >= 80;

        if (pressure >= 92 && you.anger >= 75 && (directProvocation || denialBreakdown || cruelty || scarredHistory)) {
            return true;
        }

        return you.anger >= 97 && pressure >= 97
                && (you.attackCount > 0 || you.denialCount >= 3 || memory.violence.hurtsInnocentsOften() || you.killAttempts > 0);
    }

    public static int passiveAngerCap(YouActionContext context) {
        return switch (context) {
            case OPEN_CHEST -> 45;
            case USE_BED -> 60;
            case EAT_FOOD -> 45;
            case USE_BLOCK -> 35;
            case USE_FURNACE -> 35;
            case USE_DOOR -> 35;
            case USE_ITEM -> 35;
            case MINE_BLOCK -> 35;
            case SLEEP_ATTEMPT -> 60;
            case SLEEP_SUCCESS -> 60;
            default -> 40;
        };
    }

    /**
     * Later checks only raise the cap through Math.max, so any past attack guarantees 92.
     */
    public static int denialAngerCap(PlayerMemory memory, boolean spam) {
        int cap = 80;

        if (spam) {
            cap = 88;
        }

        if (memory.you.attackCount > 0) {
            cap = Math.max(cap, 92);
        }

        if (memory.you.denialCount >= 8 && memory.you.anger > 75) {
            cap = Math.max(cap, 95);
        }

        return cap;
    }

    /**
     * HOSTILE caps at 25 either way; for the others a kill allows 10 more than a hurt.
     */
    public static int violenceAngerCap(MobDisposition disposition, boolean kill) {
        return switch (disposition) {
            case FRIENDLY, FRIENDLY_AND_ALLY -> kill ? 90 : 80;
            case PLAYER -> kill ? 90 : 80;

            case ANIMAL_AND_ALLY -> kill ? 75 : 65;
            case ANIMAL -> kill ? 55 : 45;

            case HOSTILE -> 25;
            case NEUTRAL, UNKNOWN -> kill ? 55 : 45;
        };
    }

    /**
     * Adds only the room left under cap, so anger 58, amount 5, cap 60 adds 2. Returns false for
     * non-positive amounts or anger at or above cap, else whether addAnger changed the value,
     * which callers use to decide on markDirty.
     */
    public static boolean addCappedAnger(YouMemory you, int amount, int cap) {
        if (amount <= 0) {
            return false;
        }

        if (you.anger >= cap) {
            return false;
        }

        int before = you.anger;
        int allowed = Math.min(amount, cap - you.anger);
        you.addAnger(allowed);

        return you.anger != before;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
