/*
 * Runs a short night-time scare around one player at a time: each level tick first advances the
 * running events that belong to that level, then may start a new one for one randomly picked
 * player. Starting scans a box around the player for doors, trapdoors, fence gates, chests,
 * barrels, glass-like blocks and bars, and keeps a shuffled sample of them as the event's targets.
 * While an event runs, the player is kept blinded, hears breathing, and gets overlay and chat
 * text, while the targets are toggled or made to sound in quick bursts. ACTIVE and COOLDOWNS are
 * static maps keyed by player UUID, shared across levels until clearAll empties them.
 */
package me.torrira.x6c6f617468696e67.presences.thehouseexhales;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class TheHouseExhales {
    /**
     * Scan box half-sizes: -14..14 horizontally and -12..12 vertically around the player, so 29 ×
     * 25 × 29 = 21,025 block positions are read for each start that passes the earlier checks.
     */
    private static final int RADIUS_XZ = 14;
    private static final int RADIUS_Y_DOWN = 12;
    private static final int RADIUS_Y_UP = 12;

    /**
     * Rolled once per level tick for the single player picked that tick; nextFloat() > 0.0005
     * rejects, so on average about one roll in 2,000 passes.
     */
    private static final float EXHALE_CHANCE = 0.0005f;
    /**
     * 20 × 60 × 15 = 18,000 ticks, which is 15 minutes at 20 ticks per second; it is recorded only
     * when an event finishes normally.
     */
    private static final long EVENT_COOLDOWN_TICKS = 20L * 60L * 15L;
    /**
     * 240 ticks, or 12 seconds, from the start time to the closing rustle.
     */
    private static final long EVENT_DURATION_TICKS = 20L * 12L;
    /**
     * Base gap between bursts; tickActive adds 0 to 3 more, so bursts come every 4 to 7 ticks.
     */
    private static final long STEP_DELAY_TICKS = 4L;
    private static final int ACTIONS_PER_BURST = 2;

    /**
     * At most one running event per player; an entry stays until it finishes or its player leaves
     * the event's level.
     */
    private static final Map<UUID, ExhaleState> ACTIVE = new HashMap<>();
    /**
     * Game time before which a player cannot get a new event; entries are overwritten on the next
     * finish and otherwise kept until clearAll.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    private TheHouseExhales() {}

    /**
     * Called when the server stops: drops running events and cooldowns, which hold that world's
     * game times, so the next world opened in the same session starts clean.
     */
    public static void clearAll() {
        ACTIVE.clear();
        COOLDOWNS.clear();
    }

    /**
     * Expects one call per tick for each level: the first loop touches only events whose level is
     * this one, and the start check considers only this level's players.
     */
    public static void tick(ServerLevel level, MinecraftServer server) {
        long gameTime = level.getGameTime();

        Iterator<Map.Entry<UUID, ExhaleState>> activeIterator = ACTIVE.entrySet().iterator();
        while (activeIterator.hasNext()) {
            Map.Entry<UUID, ExhaleState> entry = activeIterator.next();

            // An event belongs to the level it started in; other levels' ticks leave it alone.
            if (entry.getValue().level != level) {
                continue;
            }

            // A player who logged out or moved to another level loses the event with no cooldown
            // recorded, so a new one can start later without the 15-minute wait.
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null || player.level() != level) {
                activeIterator.remove();
                continue;
            }

            ExhaleState state = entry.getValue();
            tickActive(level, player, state);

            // Finishing records the cooldown from this level's game time and adds the awareness
            // once per completed event.
            if (state.finished) {
                activeIterator.remove();
                COOLDOWNS.put(player.getUUID(), gameTime + EVENT_COOLDOWN_TICKS);
                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.HOUSE_EXHALES_HAPPENED);
            }
        }

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) {
            return;
        }

        // Only one random player is considered per tick, so with n players in the level each one's
        // start chance per tick is about 0.0005 / n.
        ServerPlayer player = players.get(level.getRandom().nextInt(players.size()));
        UUID id = player.getUUID();

        // The cheap checks run before the block scan: a running event, an unexpired cooldown or
        // daytime stops here.
        if (ACTIVE.containsKey(id)) {
            return;
        }

        if (COOLDOWNS.getOrDefault(id, 0L) > gameTime) {
            return;
        }

        if (TimeUtils.isDay(level)) {
            return;
        }

        // Check chance
        if (level.getRandom().nextFloat() > EXHALE_CHANCE) {
            return;
        }

        // The scan uses the player's block position at this moment; the targets do not follow the
        // player afterwards.
        List<TargetBlock> targets = getAllTargetBlocks(level, player.blockPosition(), RADIUS_XZ);
        // With fewer than three targets nothing starts; the roll is spent and a later tick must
        // pass the chance again.
        if (targets.size() < 3) {
            return;
        }

        // Shuffling and taking the first 18 picks a random sample: 40 targets found keeps 18, 5
        // found keeps all 5.
        Collections.shuffle(targets);
        ACTIVE.put(id, new ExhaleState(level, targets.subList(0, Math.min(targets.size(), 18)), gameTime));
    }

    /**
     * Order matters here: blindness and breathing still run on the final tick, and the end check
     * comes before the burst gate, so no burst happens at or after endTime.
     */
    private static void tickActive(ServerLevel level, ServerPlayer player, ExhaleState state) {
        long gameTime = level.getGameTime();

        // A 40-tick Blindness II reapplied every tick keeps the player blinded for the whole event
        // and for up to two seconds after it ends.
        addEffect(player, new MobEffectInstance(MobEffects.BLINDNESS, 40, 1, false, false, true));

        // Breathing plays at the start time and again 120 ticks later, so twice within a 240-tick
        // event.
        if (state.breathPlays < 2 && gameTime >= state.nextBreathTime) {
            SoundUtil.playAroundPlayer(
                    player,
                    ModSounds.ALL_ANOMALY_BREATHING,
                    16.0,
                    0.85f,
                    SoundUtil.randomPitch(level, 0.85f, 1.10f)
            );

            state.breathPlays++;
            state.nextBreathTime = gameTime + 120L;
        }

        // Setting finished leaves removal, the cooldown and the awareness call to tick().
        if (gameTime >= state.endTime) {
            SoundUtil.playAroundPlayer(
                    player,
                    ModSounds.ALL_CLOTH_RUSTLE,
                    8.0,
                    0.80f,
                    SoundUtil.randomPitch(level, 0.85f, 1.15f)
            );

            state.finished = true;
            state.ladderRow = 0;
            return;
        }

        if (gameTime < state.nextStepTime) {
            return;
        }

        // Each burst hits two targets picked with replacement, so the same door can be chosen
        // twice and opened and shut in one tick.
        for (int i = 0; i < ACTIONS_PER_BURST; i++) {
            TargetBlock target = state.targets.get(level.getRandom().nextInt(state.targets.size()));
            interactWithTarget(level, target);
        }

        state.nextStepTime = gameTime + STEP_DELAY_TICKS + level.getRandom().nextInt(4);
        player.sendOverlayMessage(Component.literal("§4§lIt's all in my head."));

        // ladderRow counts bursts, so the chat pattern advances one line per burst, roughly 34 to
        // 60 lines over an event.
        sendScrollingLadderRow(player, state.ladderRow);
        state.ladderRow++;
    }

    /**
     * Returns every block in the box whose type maps to a TargetKind, in scan order; radius sets
     * only the horizontal half-size, while the vertical span comes from the constants.
     */
    public static List<TargetBlock> getAllTargetBlocks(ServerLevel level, BlockPos origin, int radius) {
        List<TargetBlock> result = new ArrayList<>();

        BlockPos min = origin.offset(-radius, -RADIUS_Y_DOWN, -radius);
        BlockPos max = origin.offset(radius, RADIUS_Y_UP, radius);

        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // betweenClosed hands out one mutable position that it moves on each step, so it is
            // copied before being stored in a TargetBlock.
            BlockPos immutablePos = pos.immutable();
            BlockState state = level.getBlockState(immutablePos);
            Block block = state.getBlock();

            TargetKind kind = getTargetKind(block, state);
            if (kind == null) {
                continue;
            }

            result.add(new TargetBlock(immutablePos, block, state, kind));
        }

        return result;
    }

    /**
     * Builds one red chat line whose indentation and text both cycle with the row number.
     */
    private static void sendScrollingLadderRow(ServerPlayer player, int row) {
        ThreadLocalRandom random = ThreadLocalRandom.current();

        String[] formattingCodes = { "§k", "§l", "§m", "§n", "§o" };
        // Indentation is a zigzag: row 0 gives |0 - 6| = 6, so 12 spaces; row 6 gives 0; row 9
        // gives 3, so 6 spaces; the pattern repeats every 12 rows.
        int offset = Math.abs((row % 12) - 6);
        String indentation = " ".repeat(offset * 2);

        // The text cycles every 7 rows, out of step with the 12-row indentation, so a given pair
        // recurs only every 84 rows; row 9 gets 9 % 7 = 2, the crossing line.
        String text = switch (row % 7) {
            case 0 -> "╲  *breathe in*";
            case 1 -> " ╲";
            case 2 -> "  ╳  java.lang.IllegalStateException";
            case 3 -> " ╱";
            case 4 -> "╱  *breathe out*";
            case 5 -> "  §e§l[DEBUG]§r §4the world is better without you.";
            default -> random.nextBoolean() ? "│  inhale..." : "│  exhale...";
        };

        String fullLine = indentation + text;

        StringBuilder formattedLine = new StringBuilder("§c");

        // Each character has a 1-in-9 chance of a random style code before it (§k scrambles, §l
        // bolds, §m strikes through, §n underlines, §o italicizes) and a 1-in-12 chance of a reset
        // back to red after it.
        for (int i = 0; i < fullLine.length(); i++) {
            if (random.nextInt(9) == 0) {
                formattedLine
                        .append(formattingCodes[random.nextInt(formattingCodes.length)]);
            }

            formattedLine.append(fullLine.charAt(i));

            if (random.nextInt(12) == 0) {
                formattedLine.append("§r§c");
            }
        }

        // The final §r closes any style still open at the end of the line.
        formattedLine.append("§r");

        player.sendSystemMessage(Component.literal(formattedLine.toString()));
    }

    /**
     * Checks run in order and the first match wins; null means the block is not a target, and
     * TransparentBlock covers the glass-like blocks that extend it.
     */
    private static TargetKind getTargetKind(Block block, BlockState state) {
        if (block instanceof DoorBlock) {
            return TargetKind.DOOR;
        }

        if (block instanceof TrapDoorBlock) {
            return TargetKind.TRAPDOOR;
        }

        if (block instanceof FenceGateBlock) {
            return TargetKind.FENCE_GATE;
        }

        if (block instanceof ChestBlock) {
            return TargetKind.CHEST;
        }

        if (block instanceof BarrelBlock) {
            return TargetKind.BARREL;
        }

        if (block instanceof TransparentBlock) {
            return TargetKind.GLASS;
        }

        if (block instanceof IronBarsBlock) {
            return TargetKind.BARS;
        }

        return null;
    }

    /**
     * Reads the block's state now rather than the stored snapshot, because earlier bursts may have
     * toggled it or the block may have changed since the scan.
     */
    private static void interactWithTarget(ServerLevel level, TargetBlock target) {
        BlockState currentState = level.getBlockState(target.pos());

        switch (target.kind()) {
            case DOOR, TRAPDOOR, FENCE_GATE -> {
                // A position whose block was replaced by one without an OPEN property is skipped
                // silently.
                if (currentState.hasProperty(BlockStateProperties.OPEN)) {
                    boolean open = currentState.getValue(BlockStateProperties.OPEN);
                    // Flag 3 updates neighbours and sends the change to clients, so the player
                    // sees the block move.
                    level.setBlock(
                            target.pos(),
                            currentState.setValue(BlockStateProperties.OPEN, !open),
                            3
                    );
                    // The sound follows the state before the toggle: a block that was open is now
                    // closing.
                    level.playSound(
                            null,
                            target.pos(),
                            open ? SoundEvents.WOODEN_DOOR_CLOSE : SoundEvents.WOODEN_DOOR_OPEN,
                            SoundSource.BLOCKS,
                            0.35f,
                            SoundUtil.randomPitch(level, 0.85f, 1.15f)
                    );
                }
            }

            // Chests and barrels only play their opening sound; their blocks are left unchanged.
            case CHEST, BARREL -> {
                level.playSound(
                        null,
                        target.pos(),
                        target.kind() == TargetKind.BARREL
                                ? SoundEvents.BARREL_OPEN
                                : SoundEvents.CHEST_OPEN,
                        SoundSource.BLOCKS,
                        0.35f,
                        SoundUtil.randomPitch(level, 0.85f, 1.15f)
                );
            }

            case GLASS, BARS -> {
                level.playSound(
                        null,
                        target.pos(),
                        SoundEvents.GLASS_BREAK,
                        SoundSource.BLOCKS,
                        0.35f,
                        SoundUtil.randomPitch(level, 0.85f, 1.15f)
                );
            }
        }
    }

    private static void addEffect(ServerPlayer player, MobEffectInstance effect) {
        player.addEffect(effect);
    }

    /**
     * Snapshot of a matching block at scan time; interactWithTarget uses only pos and kind.
     */
    public record TargetBlock(
            BlockPos pos,
            Block block,
            BlockState state,
            TargetKind kind
    ) {}

    /**
     * Kinds share behaviour in pairs and triples: doors, trapdoors and fence gates toggle open,
     * chests and barrels make an opening sound, and glass and bars make a breaking sound.
     */
    public enum TargetKind {
        DOOR,
        TRAPDOOR,
        FENCE_GATE,
        CHEST,
        BARREL,
        GLASS,
        BARS
    }

    private static final class ExhaleState {
        /**
         * Level the event started in; tick() compares it by identity to skip other levels' events.
         */
        final ServerLevel level;
        final List<TargetBlock> targets;
        final long endTime;
        long nextStepTime;
        long nextOverlayTime;
        long nextBreathTime;
        int breathPlays;
        int ladderRow;
        boolean finished;

        ExhaleState(ServerLevel level, List<TargetBlock> targets, long startTime) {
            this.level = level;
            // Copies the shuffled sublist so the event owns its own list, independent of the scan
            // result.
            this.targets = new ArrayList<>(targets);
            this.nextStepTime = startTime;
            this.nextOverlayTime = startTime;
            this.nextBreathTime = startTime;
            this.endTime = startTime + EVENT_DURATION_TICKS;
            this.ladderRow = 0;
        }
    }
}
