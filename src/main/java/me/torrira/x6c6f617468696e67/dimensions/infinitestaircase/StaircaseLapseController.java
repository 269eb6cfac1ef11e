/*
 * Runs the infinite staircase. A player who enters is teleported onto a fixed spawn inside a
 * structure that is placed only once, is blinded, and gets a per-player lapse state. Each tick of
 * the staircase level checks every player there; stepping into the lapse box moves them 6 blocks
 * down and 6 back while keeping their momentum, counts a lapse and may show a line of story. After
 * more than 205 lapses the player is sent to their last bed or to the world spawn. The structure
 * flag and the state map are static and shared until clearAll.
 */
package me.torrira.x6c6f617468696e67.dimensions.infinitestaircase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class StaircaseLapseController {
    /**
     * The block the player lands on at entry; enter adds 0.5 to X and Z to centre them on it.
     */
    private static final BlockPos SPAWN = new BlockPos(3, 2, 2);
    /**
     * Trigger volume spanning X -6 to 12, Y 11.5 to 14 and Z 13.5 to 15.5; a player whose position
     * falls inside it lapses.
     */
    private static final AABB LAPSE_BOX = new AABB(-6.0, 11.5, 13.5, 12.0, 14.0, 15.5);
    /**
     * Compared with a strict greater-than, so the return happens on the tick the counter reaches
     * 206.
     */
    private static final int LAPSES_BEFORE_TELEPORT = 205;
    /**
     * Per-player lapse state keyed by UUID; clearPlayerState removes one entry and clearAll
     * removes them all.
     */
    private static final Map<UUID, StaircaseState> STATES = new HashMap<>();
    /**
     * Set once the structure template is placed; it is shared by every level, so placement happens
     * once until clearAll resets it.
     */
    private static boolean generated = false;

    private StaircaseLapseController() {
    }

    /**
     * Does nothing when the staircase level is missing or the structure can't be placed, leaving
     * the player where they are.
     */
    public static void enter(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        ServerLevel staircase = server.getLevel(ModDimensions.INFINITE_STAIRCASE);
        if (staircase == null || !ensureGenerated(staircase)) {
            return;
        }
        // Velocity is read before the teleport and written back after it, then sent to the client
        // with hurtMarked set, so the player arrives still moving.
        Vec3 velocity = player.getDeltaMovement();
        player.teleportTo(staircase, SPAWN.getX() + 0.5, SPAWN.getY(), SPAWN.getZ() + 0.5, Set.of()
            , player.getYRot(), player.getXRot(), false
        );

        player.setDeltaMovement(velocity);
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        player.hurtMarked = true;
        // Replaces any earlier state, so entering again restarts the lapse count at zero.
        STATES.put(player.getUUID(), new StaircaseState(staircase.getGameTime()));
        applyBlindness(player);
    }

    public static void backToOverworld(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        ServerLevel overworld = server.overworld();
        PlayerMemory memory = PlayerMemoryStore.get(player);
        // Falls back to the overworld's respawn position when no bed has been recorded.
        BlockPos destination = memory.sleep.lastBedPos;
        if (destination == null) {
            destination = overworld.getRespawnData().pos();
        }
        // Done before the teleport so the blindness and the lapse count don't follow the player
        // out.
        clearPlayerState(player);
        player.teleportTo(overworld, destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5, Set.of()
            , player.getYRot(), player.getXRot(), false
        );
    }

    /**
     * Called when the server stops: forgets the placed structure and the players' lapses, so the
     * next world opened in the same session starts clean.
     */
    public static void clearAll() {
        generated = false;
        STATES.clear();
    }

    /**
     * Acts only on the staircase level, and only after the structure exists.
     */
    public static void tick(ServerLevel level) {
        if (!isInfiniteStaircase(level) || !generated) return;
        // A player who left by another route than the lapse return still has a state and the
        // blindness; both are cleared once they are out of this level.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Checks every player on the server, not just the players in this level.
            if (STATES.containsKey(player.getUUID()) && !isPlayerInInfiniteStaircase(player)) {
                clearPlayerState(player);
            }
        }
        if (level.players().isEmpty()) return;
        if (!ensureGenerated(level)) return;
        // Iterates over a copy because tickPlayer may teleport a player out of this level in the
        // middle of the loop.
        for (ServerPlayer player : List.copyOf(level.players())) {
            tickPlayer(level, player);
        }
    }

    private static void tickPlayer(ServerLevel level, ServerPlayer player) {
        if (!isPlayerInInfiniteStaircase(player)) {
            clearPlayerState(player);
            return;
        }
        // Creates a state for a player who arrived without going through enter.
        StaircaseState state = STATES.computeIfAbsent(player.getUUID(), ignored -> new StaircaseState(level.getGameTime()));
        applyBlindness(player);
        Vec3 velocity = player.getDeltaMovement();
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // Moving slower than 0.015 blocks per tick horizontally while on the ground counts as
        // standing still. Any faster or airborne tick resets the count and stores the velocity,
        // which doLapse falls back on.
        if (horizontalSpeed < 0.015 && player.onGround()) {
            state.stillTicks++;
        } else {
            state.stillTicks = 0;
            state.lastMovingVelocity = velocity;
        }

        if (LAPSE_BOX.contains(player.position())) {
            doLapse(level, player, state);
        }
        // The lapse and this check run in the same tick, so the lapse that brings the count to 206
        // is followed at once by the return and a cloth rustle played for the player.
        if (state.lapses > LAPSES_BEFORE_TELEPORT) {
            backToOverworld(player);
            SoundUtil.playAtPlayer(player, ModSounds.ALL_CLOTH_RUSTLE, 0.55f, SoundUtil.randomPitch(level, 0.85f, 1.10f));
        }
    }

    /**
     * Returns false for any other level, when chunk 0,0 can't be loaded to full status, when the
     * template is not found in the structure manager, or when placing it fails. Each failure
     * leaves generated false, so the next call tries again.
     */
    private static boolean ensureGenerated(ServerLevel level) {
        if (!isInfiniteStaircase(level)) {
            return false;
        }
        if (generated) {
            return true;
        }
        // Origin 0,1,0 lies in chunk 0,0, since X and Z shifted right by 4 both give 0.
        BlockPos origin = new BlockPos(0, 1, 0);
        ChunkAccess chunk = level.getChunkSource().getChunk(origin.getX() >> 4, origin.getZ() >> 4, ChunkStatus.FULL, true);
        if (chunk == null) {
            return false;
        }
        Identifier id = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "infinite_staircase");
        Optional<StructureTemplate> structureOptional = level.getServer().getStructureManager().get(id);
        if (structureOptional.isEmpty()) {
            return false;
        }
        boolean placed = structureOptional.get().placeInWorld(
            level, origin, origin, new StructurePlaceSettings(), level.getRandom(), 3
        );

        if (!placed) {
            return false;
        }
        generated = true;
        return true;
    }

    private static void doLapse(ServerLevel level, ServerPlayer player, StaircaseState state) {
        Vec3 velocity = player.getDeltaMovement();
        // A squared speed under 0.0001 (below 0.01 blocks per tick) is treated as stopped, and the
        // last recorded moving velocity is used instead, so the player keeps moving after the
        // shift.
        if (velocity.lengthSqr() < 0.0001 && state.lastMovingVelocity != null) {
            velocity = state.lastMovingVelocity;
        }

        // Counted before the message is sent, so the first lapse shows the line for 1.
        state.lapses++;
        // Shift the player back one flight so the staircase seems endless, keeping their momentum.
        player.teleportTo(level, player.getX(), player.getY() - 6.0, player.getZ() - 6.0, Set.of(), player.getYRot(),
                player.getXRot(), false
        );

        player.setDeltaMovement(velocity);
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        player.hurtMarked = true;
        sendLapseStoryMessage(player, state.lapses);
    }

    private static void applyBlindness(ServerPlayer player) {
        // Duration -1 makes the effect infinite; the amplifier is 2, and the ambient, particle and
        // icon flags are all false, so no particles or HUD icon are shown. It is reapplied every
        // tick the player spends here.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, -1, 2, false, false, false));
    }

    public static boolean isInfiniteStaircase(ServerLevel level) {
        return level.dimension().equals(ModDimensions.INFINITE_STAIRCASE);
    }

    private static boolean isPlayerInInfiniteStaircase(ServerPlayer player) {
        return player.level().dimension().equals(ModDimensions.INFINITE_STAIRCASE);
    }

    /**
     * Works for a player with no state too, since removing an absent key changes nothing; it
     * removes blindness whatever its source.
     */
    private static void clearPlayerState(ServerPlayer player) {
        STATES.remove(player.getUUID());
        player.removeEffect(MobEffects.BLINDNESS);
    }

    private static void sendLapseStoryMessage(ServerPlayer player, int lapses) {
        // Only the listed counts produce a line, and every other count maps to null and sends
        // nothing. The last line comes at 200, six lapses before the return.
        String story = switch (lapses) {
            case 1 -> "again.";
            case 3 -> "same steps.";
            case 6 -> "it keeps folding.";
            case 10 -> "the air is growing thin.";
            case 15 -> "your shadow stopped following.";
            case 21 -> "stop counting.";
            case 30 -> "gravity feels confused.";
            case 40 -> "something is descending with you.";
            case 50 -> "half past nowhere.";
            case 60 -> "your legs are forgetting how to walk.";
            case 72 -> "the darkness has a pulse.";
            case 85 -> "it wants you to stop.";
            case 95 -> "almost there.";
            case 100 -> "you've always been here.";
            case 110 ->
                "the architecture itself feels... hostile.";
            case 120 ->
                "this place wasn't built to trap you. it was built to hate you.";
            case 130 ->
                "can you feel it? an ancient, suffocating loathing vibrating through the stone.";
            case 140 ->
                "every step you take is an insult to this void.";
            case 150 ->
                "the universe turned its back, but this dark corner watches you with absolute malice.";
            case 160 ->
                "it rejects your breath. it rejects your heartbeat.";
            case 170 ->
                "you are a pathogen here. and this world is a fever trying to burn you out.";
            case 180 ->
                "there is no escape because there is nowhere else that wants you.";
            case 190 -> "drowned in its loathing.";
            case 195 -> "the stairs have finally run out.";
            case 200 -> "welcome to the bottom of the hatred.";
            default -> null;
        };

        if (story != null) {
            // §4 is the dark red formatting code; the text is shown as an overlay message rather
            // than in chat.
            player.sendOverlayMessage(Component.literal("§4" + story));
        }
    }
    /**
     * Per-player progress: lapses drives the messages and the return, stillTicks counts
     * consecutive still ticks on the ground, and lastMovingVelocity feeds doLapse.
     */
    private static final class StaircaseState {
        private final long startTime;
        private int lapses;
        private int stillTicks;
        /**
         * Starts at zero, so a player who has not moved yet still has zero velocity after a lapse.
         */
        private Vec3 lastMovingVelocity = Vec3.ZERO;

        private StaircaseState(long startTime) {
            this.startTime = startTime;
        }
    }
}
