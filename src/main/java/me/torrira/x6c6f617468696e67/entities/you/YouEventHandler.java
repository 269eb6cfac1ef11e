/*
 * Turns server-side player events into changes to the per-player YouMemory held by
 * PlayerMemoryStore, and decides when a YouEntity spawns and when the player gets a chat line from
 * it. Chat and look/crouch checks feed recordDenial, while actions, sleep and violence add anger
 * through YouMood.addCappedAnger so each source stops at its own ceiling. A server-wide tick picks
 * one eligible player at random and runs onSpawnTick for them, which decays memory and rolls a
 * pressure-scaled spawn. Changes call markDirty, and most paths end in trySendYouMessage, which
 * has its own cooldown and chance gates.
 */
package me.torrira.x6c6f617468696e67.entities.you;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.torrira.x6c6f617468696e67.debug.MemoryDebug;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.modules.entities.YouMemory;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;
import me.torrira.x6c6f617468696e67.utils.StringUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class YouEventHandler {

    /**
     * Minimum StringUtils.getSimilarity score between the normalized chat text and any one phrase
     * for the message to count as a denial.
     */
    private static final double CHAT_DENIAL_FUZZY_THRESHOLD = 0.80;

    /**
     * Written without apostrophes or punctuation so they line up with the output of
     * normalizeDenialText.
     */
    private static final Set<String> DENIAL_PHRASES = Set.of(
            "youre not real",
            "you are not real",
            "you dont exist",
            "you do not exist",
            "youre in my head",
            "you are in my head",
            "youre just in my mind",
            "you are just in my mind",
            "youre a product of my mind",
            "you are a product of my mind",
            "leave me alone",
            "this isnt real",
            "this is not real",
            "go away"
    );

    private YouEventHandler() {}

    /**
     * Normalizes once and stops at the first phrase reaching the threshold, so at most one denial
     * is recorded per message whichever phrase matches.
     */
    public static void onChatMessage(ServerPlayer player, String rawText) {
        String normalized = normalizeDenialText(rawText);

        boolean isDenial = false;

        for (String phrase : DENIAL_PHRASES) {
            if (StringUtils.getSimilarity(normalized, phrase) >= CHAT_DENIAL_FUZZY_THRESHOLD) {
                isDenial = true;
                break;
            }
        }

        if (isDenial) {
            recordDenial(player, YouDenialSource.CHAT);
        }
    }

    /**
     * After any recorded denial, chat ones included, physical denials are ignored for 100 game
     * ticks; a lastDenialTime of 0 means none yet. Nothing is recorded unless a YouEntity is
     * within 32 blocks.
     */
    public static void onPhysicalDenialTick(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        long now = player.level().getGameTime();

        if (memory.you.lastDenialTime > 0 && now - memory.you.lastDenialTime < 100) {
            return;
        }

        if (!isNearby(player, 32.0)) {
            return;
        }

        // Pitch above 65 degrees is a steep downward look; crouching alone records nothing, and
        // crouching while looking down counts as CROUCH_CORNER instead of LOOK_DOWN.
        boolean lookingDown = player.getXRot() > 65.0F;
        boolean crouching = player.isCrouching();

        if (lookingDown && crouching) {
            recordDenial(player, YouDenialSource.CROUCH_CORNER);
        } else if (lookingDown) {
            recordDenial(player, YouDenialSource.LOOK_DOWN);
        }
    }

    /**
     * Only counts while a YouEntity is within 48 blocks, and each context has a ceiling from
     * YouMood.passiveAngerCap: at anger 44, opening a chest (gain 2, cap 45) adds 1, and at 45
     * adds nothing and skips the debug print.
     */
    public static void onPlayerAction(ServerPlayer player, YouActionContext context) {
        PlayerMemory memory = PlayerMemoryStore.get(player);

        if (!isNearby(player, 48.0)) {
            return;
        }

        int gain = switch (context) {
            case SLEEP_ATTEMPT -> 3;

            case OPEN_CHEST, USE_BED, EAT_FOOD -> 2;

            case USE_BLOCK, USE_FURNACE, USE_DOOR, USE_ITEM, MINE_BLOCK -> 1;

            default -> 1;
        };

        int cap = YouMood.passiveAngerCap(context);

        if (YouMood.addCappedAnger(memory.you, gain, cap)) {
            memory.markDirty();
            MemoryDebug.printYou(player, memory, "you_ignored_" + context.name().toLowerCase());
        }
    }

    /**
     * A recent sighting adds up to 5 anger capped at 70 and may send a sleep line; the passive
     * SLEEP_ATTEMPT gain still runs afterwards, so both can land on one attempt.
     */
    public static void onSleepAttempt(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        long now = player.level().getGameTime();

        if (memory.you.wasSeenRecently(now)) {
            if (YouMood.addCappedAnger(memory.you, 5, 70)) {
                memory.markDirty();
            }

            MemoryDebug.printYou(player, memory, "you_sleep_after_seen");
            trySendYouMessage(player, memory, "sleep");
        }

        onPlayerAction(player, YouActionContext.SLEEP_ATTEMPT);
    }

    /**
     * Sleeping with no YouEntity within 64 blocks lowers anger by 2; with one nearby, anger is
     * left unchanged.
     */
    public static void onSuccessfulSleep(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);

        if (!isNearby(player, 64.0)) {
            memory.you.reduceAnger(2);
            memory.markDirty();
            MemoryDebug.printYou(player, memory, "you_successful_sleep");
        }
    }

    /**
     * Kills are noticed from 64 blocks, hurts from 48; a message is attempted only when anger
     * actually rose.
     */
    public static void onPlayerViolence(ServerPlayer player, MobDisposition disposition, boolean kill) {
        if (!isNearby(player, kill ? 64.0 : 48.0)) {
            return;
        }

        PlayerMemory memory = PlayerMemoryStore.get(player);

        int gain = computeViolenceAnger(disposition, kill);
        int cap = YouMood.violenceAngerCap(disposition, kill);

        if (YouMood.addCappedAnger(memory.you, gain, cap)) {
            memory.markDirty();
            MemoryDebug.printYou(player, memory, "you_violence_" + (kill ? "kill_" : "hurt_") + disposition.name().toLowerCase());
            trySendYouMessage(player, memory, "violence");
        }
    }

    /**
     * At most one player per call, chosen uniformly among eligible ones with the overworld random;
     * players not chosen get no decay from this path.
     */
    public static void onGlobalSpawnTick(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();

        if (players.isEmpty()) {
            return;
        }

        List<ServerPlayer> eligiblePlayers = new ArrayList<>();

        for (ServerPlayer player : players) {
            if (isEligibleSpawnTarget(player)) {
                eligiblePlayers.add(player);
            }
        }

        if (eligiblePlayers.isEmpty()) {
            return;
        }

        ServerPlayer target = eligiblePlayers.get(server.overworld().getRandom().nextInt(eligiblePlayers.size()));
        onSpawnTick(target);
    }

    /**
     * decay runs before the early returns, so the chosen player's memory decays even when no spawn
     * follows; the later checks repeat those in isEligibleSpawnTarget so a direct call is gated
     * the same way.
     */
    public static void onSpawnTick(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        ServerLevel level = player.level();
        long now = level.getGameTime();

        memory.you.decay(now, isNearby(player, 64.0));

        if (isNearby(player, 96.0)) {
            return;
        }

        if (now < 600) {
            return;
        }

        int pressure = YouMood.pressure(memory, player);
        long cooldown = computeSpawnCooldown(pressure);

        if (memory.you.lastSpawnTime > 0 && now - memory.you.lastSpawnTime < cooldown) {
            return;
        }

        // Passes when the float in [0,1) is at most the chance, so at pressure 40 a spawn goes
        // ahead about 4 percent of the time once the 3600-tick cooldown has run out.
        if (player.getRandom().nextFloat() > computeSpawnChance(pressure)) {
            return;
        }

        YouEntity.spawnAtPlayer(level, player, ModEntities.YOU);

        memory.you.spawnCount++;
        memory.you.lastSpawnTime = now;
        memory.markDirty();

        MemoryDebug.printYou(player, memory, "you_spawn_random_pressure_" + pressure);
        trySendYouMessage(player, memory, "spawn");
    }

    /**
     * Uses addAnger directly, with no YouMood cap. A hit within 200 ticks of the previous one
     * gains 4 instead of 8, but a projectile, fire or explosion damage id replaces that base;
     * checks run in order, so an id holding both "fire" and "explosion" gains 12.
     */
    public static void onAttacked(ServerPlayer player, String damageMsgId) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        YouMemory you = memory.you;
        long now = player.level().getGameTime();

        // Read before lastAttackTime is overwritten; 0 means no earlier attack.
        boolean repeated = you.lastAttackTime > 0 && now - you.lastAttackTime <= 200L;

        you.attackCount++;
        you.lastAttackTime = now;

        int gain = repeated ? 4 : 8;

        if (damageMsgId.contains("arrow") || damageMsgId.contains("trident")) {
            gain = 6;
        } else if (damageMsgId.contains("fire") || damageMsgId.contains("lava") || damageMsgId.contains("burn")) {
            gain = 12;
        } else if (damageMsgId.contains("explosion")) {
            gain = 15;
        }

        you.addAnger(gain);

        memory.markDirty();
        MemoryDebug.printYou(player, memory, "you_attacked");
        trySendYouMessage(player, memory, "attack");
    }

    /**
     * Searches the player's bounding box grown by range on every axis, so it is a box test and a
     * corner can lie farther than range.
     */
    public static boolean isNearby(ServerPlayer player, double range) {
        ServerLevel level = player.level();
        return !level.getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(range)).isEmpty();
    }

    /**
     * Same gates as onSpawnTick minus the random roll and decay, plus skipping dead and spectating
     * players.
     */
    private static boolean isEligibleSpawnTarget(ServerPlayer player) {
        ServerLevel level = player.level();

        if (player.isDeadOrDying()) {
            return false;
        }

        if (player.isSpectator()) {
            return false;
        }

        if (isNearby(player, 96.0)) {
            return false;
        }

        long now = level.getGameTime();
        PlayerMemory memory = PlayerMemoryStore.get(player);

        if (now < 600) {
            return false;
        }

        int pressure = YouMood.pressure(memory, player);
        long cooldown = computeSpawnCooldown(pressure);

        return memory.you.lastSpawnTime <= 0 || now - memory.you.lastSpawnTime >= cooldown;
    }

    /**
     * spam is read before denialCount and lastDenialTime change, so this denial does not count
     * toward its own spam check. A spamming chat denial at anger 80 gains 2+6+4+6 = 18, then
     * limited by denialAngerCap.
     */
    private static void recordDenial(ServerPlayer player, YouDenialSource source) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        long now = player.level().getGameTime();

        boolean spam = memory.you.denialSpam(now);

        memory.action.recordAction(now);
        memory.you.denialCount++;
        memory.you.lastDenialTime = now;

        int gain = switch (source) {
            case CHAT -> 2;
            case LOOK_DOWN -> 1;
            case CROUCH_CORNER -> 2;
        };

        if (spam) {
            gain += 6;
        }

        if (memory.you.anger > 50) {
            gain += 4;
        }

        if (memory.you.anger > 75) {
            gain += 6;
        }

        int cap = YouMood.denialAngerCap(memory, spam);

        if (YouMood.addCappedAnger(memory.you, gain, cap)) {
            memory.markDirty();
        }

        // The debug print, denial effect and message attempt run even when anger was already at
        // the cap.
        MemoryDebug.printYou(player, memory, "you_denial_" + source.name().toLowerCase());

        YouEntity.applyDenialEffect(player, memory);
        trySendYouMessage(player, memory, "denial");
    }

    /**
     * Killing raises the gain for most dispositions, but ANIMAL and HOSTILE give the same either
     * way.
     */
    private static int computeViolenceAnger(MobDisposition disposition, boolean kill) {
        return switch (disposition) {
            case FRIENDLY, FRIENDLY_AND_ALLY -> kill ? 15 : 8;
            case PLAYER -> kill ? 10 : 6;
            case ANIMAL_AND_ALLY -> kill ? 8 : 5;
            case ANIMAL -> 3;
            case HOSTILE -> 1;
            case NEUTRAL, UNKNOWN -> kill ? 3 : 2;
        };
    }

    /**
     * Lowercases with the root locale, strips quotes and the listed punctuation, trims and
     * collapses whitespace runs, so "You're  NOT real!!" becomes "youre not real".
     */
    private static String normalizeDenialText(String text) {
        return text.toLowerCase(Locale.ROOT)
                .replace("'", "")
                .replace("\"", "")
                .replace(".", "")
                .replace(",", "")
                .replace("!", "")
                .replace("?", "")
                .trim()
                .replaceAll("\\s+", " ");
    }

    /**
     * Thresholds are checked from the top, so each pressure falls into one band: 4800 ticks below
     * 38 down to 900 at 92 or more.
     */
    private static long computeSpawnCooldown(int pressure) {
        if (pressure >= 92) {
            return 900;
        }

        if (pressure >= 80) {
            return 1500;
        }

        if (pressure >= 62) {
            return 2400;
        }

        if (pressure >= 38) {
            return 3600;
        }

        return 4800;
    }

    /**
     * Same bands as computeSpawnCooldown, so higher pressure both shortens the wait and raises the
     * odds.
     */
    private static float computeSpawnChance(int pressure) {
        if (pressure >= 92) {
            return 0.16F;
        }

        if (pressure >= 80) {
            return 0.10F;
        }

        if (pressure >= 62) {
            return 0.07F;
        }

        if (pressure >= 38) {
            return 0.04F;
        }

        return 0.015F;
    }

    /**
     * Gates run in order: cooldown since the last sent line, a roll against the reason's chance,
     * then a non-blank line. lastMessageTime is set only when a line is sent, so a failed roll
     * does not restart the cooldown.
     */
    private static void trySendYouMessage(ServerPlayer player, PlayerMemory memory, String reason) {
        long now = player.level().getGameTime();
        int pressure = YouMood.pressure(memory, player);

        if (memory.you.lastMessageTime > 0 && now - memory.you.lastMessageTime < computeMessageCooldown(pressure)) {
            return;
        }

        if (player.getRandom().nextFloat() > computeMessageChance(pressure, reason)) {
            return;
        }

        String line = pickMessage(player, memory, pressure, reason);

        if (line == null || line.isBlank()) {
            return;
        }

        player.sendSystemMessage(
                Component.literal("<" + player.getGameProfile().name() + "> " + line)
        );

        memory.you.lastMessageTime = now;
        memory.markDirty();

        MemoryDebug.printYou(player, memory, "you_message_" + reason + "_pressure_" + pressure);
    }

    private static long computeMessageCooldown(int pressure) {
        if (pressure >= 92) {
            return 900;
        }

        if (pressure >= 80) {
            return 1500;
        }

        if (pressure >= 62) {
            return 2400;
        }

        return 3600;
    }

    /**
     * Reason must equal one of the literals the handlers pass; anything else gets 0.20.
     */
    private static float computeMessageChance(int pressure, String reason) {
        if ("denial".equals(reason)) {
            return pressure >= 80 ? 0.70F : 0.45F;
        }

        if ("attack".equals(reason)) {
            return pressure >= 80 ? 0.80F : 0.50F;
        }

        if ("sleep".equals(reason)) {
            return 0.65F;
        }

        if ("violence".equals(reason)) {
            return pressure >= 62 ? 0.45F : 0.20F;
        }

        if ("spawn".equals(reason)) {
            return pressure >= 62 ? 0.25F : 0.12F;
        }

        return 0.20F;
    }

    /**
     * One roll in 0..5 picks the line, with default covering 5. The four event reasons have fixed
     * sets; any other reason, such as spawn, picks its set by canHunt first and then by pressure
     * band.
     */
    private static String pickMessage(ServerPlayer player, PlayerMemory memory, int pressure, String reason) {
        int roll = player.getRandom().nextInt(6);

        if ("denial".equals(reason)) {
            return switch (roll) {
                case 0 -> "then why look";
                case 1 -> "say it again";
                case 2 -> "every denial gives me shape";
                case 3 -> "you keep making room for me";
                case 4 -> "i heard that";
                default -> "not real enough yet";
            };
        }

        if ("attack".equals(reason)) {
            return switch (roll) {
                case 0 -> "hit me until i'm real";
                case 1 -> "there it is";
                case 2 -> "that's the part you keep";
                case 3 -> "again";
                case 4 -> "you touched me first";
                default -> "now i know";
            };
        }

        if ("sleep".equals(reason)) {
            return switch (roll) {
                case 0 -> "don't sleep through me";
                case 1 -> "i'm still here";
                case 2 -> "close your eyes again";
                case 3 -> "you saw me";
                case 4 -> "bed won't help";
                default -> "wake up";
            };
        }

        if ("violence".equals(reason)) {
            return switch (roll) {
                case 0 -> "same hands";
                case 1 -> "you do it so easily";
                case 2 -> "i saw";
                case 3 -> "that belonged to you too";
                case 4 -> "again and again";
                default -> "look what you are";
            };
        }

        // Checked before the pressure bands because canHunt implies pressure of at least 92, which
        // would otherwise land in the 80 band.
        if (YouMood.canHunt(memory, player)) {
            return switch (roll) {
                case 0 -> "i don't vanish now";
                case 1 -> "your turn";
                case 2 -> "run";
                case 3 -> "no more pretending";
                case 4 -> "you made me stay";
                default -> "i am here";
            };
        }

        if (pressure >= 80) {
            return switch (roll) {
                case 0 -> "closer";
                case 1 -> "i remember";
                case 2 -> "you taught me";
                case 3 -> "not yet";
                case 4 -> "keep pretending";
                default -> "watch";
            };
        }

        if (pressure >= 62) {
            return switch (roll) {
                case 0 -> "same hands";
                case 1 -> "i can do that too";
                case 2 -> "closer";
                case 3 -> "you taught me";
                case 4 -> "i remember";
                default -> "watch";
            };
        }

        if (pressure >= 38) {
            return switch (roll) {
                case 0 -> "behind";
                case 1 -> "again";
                case 2 -> "not gone";
                case 3 -> "you noticed";
                case 4 -> "keep walking";
                default -> "i'm here";
            };
        }

        return switch (roll) {
            case 0 -> "here";
            case 1 -> "behind";
            case 2 -> "again";
            case 3 -> "look";
            case 4 -> "still";
            default -> "...";
        };
    }
}
