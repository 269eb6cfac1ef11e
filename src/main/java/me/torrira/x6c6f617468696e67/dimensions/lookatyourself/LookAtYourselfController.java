/*
 * Runs a scripted encounter in the look-at-yourself dimension. enter places the room template when
 * needed, teleports the player to one end, spawns a YouEntity at the other end and starts a
 * per-player story. tick, called for each level, advances the story of every player present. It
 * keeps the view turned toward the entity and shows one dark-red overlay line every 160 ticks.
 * After the last line the glass panes between the two spawns are destroyed, a stone-brick bridge
 * joins them and the entity starts hunting. Story state sits in a static map keyed by player UUID
 * and is dropped when the player leaves, finishes or enters again.
 */
package me.torrira.x6c6f617468696e67.dimensions.lookatyourself;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.entities.you.YouEntity;
import me.torrira.x6c6f617468696e67.entities.you.YouState;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LookAtYourselfController {
    /**
     * Absolute block positions in the dimension. The player stands at z 9 and the entity at z 1.
     * Glass panes fill y 51 to 53 at z 8 and at z 2, and the bridge runs along y 50 from z 8 to z
     * 2 to join the two ends.
     */
    private static final BlockPos PLAYER_SPAWN = new BlockPos(1, 51, 9);
    private static final BlockPos OTHER_SPAWN = new BlockPos(1, 51, 1);
    private static final BlockPos STRUCTURE_ORIGIN = new BlockPos(0, 50, 0);
    private static final BlockPos GLASS_PANE_1_START = new BlockPos(1, 51, 8);
    private static final BlockPos GLASS_PANE_1_END = new BlockPos(1, 53, 8);
    private static final BlockPos GLASS_PANE_2_START = new BlockPos(1, 51, 2);
    private static final BlockPos GLASS_PANE_2_END = new BlockPos(1, 53, 2);
    private static final BlockPos BRIDGE_START = new BlockPos(1, 50, 8);
    private static final BlockPos BRIDGE_END = new BlockPos(1, 50, 2);

    /**
     * 160 ticks between lines, which is 8 seconds at the normal 20 ticks per second.
     */
    private static final int STORY_INTERVAL_TICKS = 16 * 10;
    /**
     * Shown in order, one line per interval, and startStory sends the first line at once. One line
     * includes the JVM's user.name system property, read once when the class loads.
     */
    private static final String[] STORY_MESSAGES = {
            "don't look away.",
            "it has your face.",
            "it remembers what you pretend to forget.",
            "you recognize the posture.",
            "you recognize the breathing.",
            "it is not copying you.",
            "you are copying it.",
            "there was never a mirror here.",
            "only something waiting to be acknowledged.",
            "look at yourself, " + System.getProperty("user.name") + ".",
            "let it become part of you."
    };

    /**
     * One story per player UUID. When a player has no entry, no story runs and tickStory does
     * nothing for them.
     */
    private static final Map<UUID, StoryState> STORY_STATES = new HashMap<>();

    /**
     * Shared by every player and set only after a successful placement. Later entries place the
     * structure again only once a finished story has broken its glass panes.
     */
    private static boolean generated = false;

    private LookAtYourselfController() {
    }

    /**
     * Does nothing if the dimension isn't loaded or the room can't be placed. The player's old
     * story is dropped before the teleport, so entering again restarts from the first line. The
     * player lands on the centre of the PLAYER_SPAWN block and keeps their rotation.
     */
    public static void enter(ServerPlayer player) {
        final MinecraftServer server = player.level().getServer();
        final ServerLevel layDimension = server.getLevel(ModDimensions.LOOK_AT_YOURSELF);

        if (layDimension == null) {
            return;
        }

        if (!ensureGenerated(layDimension)) {
            return;
        }

        removeExistingStory(player);

        player.teleportTo(
                layDimension,
                PLAYER_SPAWN.getX() + 0.5D,
                PLAYER_SPAWN.getY(),
                PLAYER_SPAWN.getZ() + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );

        // startStory accepts a null result here: the story then runs without the camera lock, and
        // findStoryEntity later searches for the entity by target UUID.
        final YouEntity entity = YouEntity.spawn(
                layDimension,
                ModEntities.YOU,
                Vec3.atBottomCenterOf(OTHER_SPAWN),
                0.0F,
                player,
                YouState.HALTED,
                false
        );

        startStory(layDimension, player, entity);
    }

    /**
     * Called when the server stops: forgets the placed structure and the stories, so the next world
     * opened in the same session starts clean.
     */
    public static void clearAll() {
        generated = false;
        STORY_STATES.clear();
    }

    /**
     * Runs only in this dimension and only after the room has been placed. The loop walks a copy
     * of the player list, so changes to the level's list during a story step don't disturb it.
     */
    public static void tick(ServerLevel level) {
        if (!isLookAtYourself(level) || !generated) {
            return;
        }

        if (level.players().isEmpty()) {
            return;
        }

        for (final ServerPlayer player : List.copyOf(level.players())) {
            tickStory(level, player);
        }
    }

    public static boolean isLookAtYourself(ServerLevel level) {
        return level.dimension().equals(ModDimensions.LOOK_AT_YOURSELF);
    }

    private static boolean isPlayerInLookAtYourself(ServerPlayer player) {
        return player.level().dimension().equals(ModDimensions.LOOK_AT_YOURSELF);
    }

    private static void startStory(ServerLevel level, ServerPlayer player, YouEntity entity) {
        final StoryState state = new StoryState();

        if (entity != null) {
            state.youEntityUuid = entity.getUUID();
            state.cameraLocked = true;
            lockCameraToEntity(player, entity);
        }

        STORY_STATES.put(player.getUUID(), state);

        sendStoryMessage(player, STORY_MESSAGES[0]);
        state.messageIndex = 1;
        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    private static void tickStory(ServerLevel level, ServerPlayer player) {
        // If the level lists a player who is already in another dimension, that player's story is
        // dropped.
        if (!isPlayerInLookAtYourself(player)) {
            removeExistingStory(player);
            return;
        }

        final StoryState state = STORY_STATES.get(player.getUUID());

        if (state == null || state.finished) {
            return;
        }

        final YouEntity entity = findStoryEntity(level, player, state);

        if (entity != null && state.cameraLocked) {
            lockCameraToEntity(player, entity);
        }

        if (level.getGameTime() < state.nextMessageTime) {
            return;
        }

        // If the index is already past the end, the story finishes without sending a line.
        if (state.messageIndex >= STORY_MESSAGES.length) {
            finishStory(level, player, state);
            return;
        }

        sendStoryMessage(player, STORY_MESSAGES[state.messageIndex]);
        state.messageIndex++;

        if (state.messageIndex >= STORY_MESSAGES.length) {
            finishStory(level, player, state);
            return;
        }

        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    /**
     * The finished flag stops the world changes from running twice for the same state. The panes
     * and the bridge belong to the world, not to one player, so one finished story opens the room
     * for everyone in it. The state is then removed, so a later enter starts fresh.
     */
    private static void finishStory(ServerLevel level, ServerPlayer player, StoryState state) {
        if (state.finished) {
            return;
        }

        state.finished = true;
        state.cameraLocked = false;

        breakGlassPanes(level);
        buildBridge(level);
        beginHunt(level, player, state);

        removeExistingStory(player);
    }

    /**
     * Sent as an overlay message, not to chat.
     */
    private static void sendStoryMessage(ServerPlayer player, String message) {
        player.sendOverlayMessage(Component.literal(message).withStyle(ChatFormatting.DARK_RED));
    }

    private static void breakGlassPanes(ServerLevel level) {
        breakBlocks(level, GLASS_PANE_1_START, GLASS_PANE_1_END);
        breakBlocks(level, GLASS_PANE_2_START, GLASS_PANE_2_END);
    }

    private static void buildBridge(ServerLevel level) {
        fillBlocks(level, BRIDGE_START, BRIDGE_END, Blocks.STONE_BRICKS.defaultBlockState());
    }

    /**
     * Passing false to destroyBlock drops no items, so the broken glass leaves nothing to pick up.
     */
    private static void breakBlocks(ServerLevel level, BlockPos start, BlockPos end) {
        forEachBlock(start, end, pos -> level.destroyBlock(pos, false));
    }

    private static void fillBlocks(ServerLevel level, BlockPos start, BlockPos end, BlockState blockState) {
        // Flag 3 both notifies neighbours and sends the change to clients.
        forEachBlock(start, end, pos -> level.setBlock(pos, blockState, 3));
    }

    /**
     * Visits every block in the inclusive box between the two corners, in whatever order the
     * corners are given. betweenClosed reuses one mutable position, so each position is copied
     * with immutable before it is passed on. Example: (1,51,8) to (1,53,8) visits three blocks.
     */
    private static void forEachBlock(BlockPos start, BlockPos end, Consumer<BlockPos> action) {
        final int minX = Math.min(start.getX(), end.getX());
        final int minY = Math.min(start.getY(), end.getY());
        final int minZ = Math.min(start.getZ(), end.getZ());
        final int maxX = Math.max(start.getX(), end.getX());
        final int maxY = Math.max(start.getY(), end.getY());
        final int maxZ = Math.max(start.getZ(), end.getZ());

        for (BlockPos pos : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
            action.accept(pos.immutable());
        }
    }

    /**
     * Reuses the story's entity if it can still be found, and otherwise spawns a new one at
     * OTHER_SPAWN. In both cases memory use is turned off before hunting starts. If the new spawn
     * returns null, no hunt begins.
     */
    private static void beginHunt(ServerLevel level, ServerPlayer player, StoryState state) {
        YouEntity entity = findStoryEntity(level, player, state);

        if (entity == null) {
            entity = YouEntity.spawn(
                    level,
                    ModEntities.YOU,
                    Vec3.atBottomCenterOf(OTHER_SPAWN),
                    0.0F,
                    player,
                    YouState.HALTED,
                    false
            );

            if (entity == null) {
                return;
            }

            entity.setUseMemory(false);
            entity.startHunting();
            return;
        }

        entity.setUseMemory(false);
        entity.startHunting();
    }

    /**
     * Tries the recorded UUID first. Failing that, it scans a 128-block cube centred on
     * STRUCTURE_ORIGIN for a YouEntity whose target UUID matches this player and returns the first
     * match, or null. A match found by the scan is not written back into the state.
     */
    private static YouEntity findStoryEntity(ServerLevel level, ServerPlayer player, StoryState state) {
        if (state.youEntityUuid != null) {
            final Entity entity = level.getEntity(state.youEntityUuid);

            if (entity instanceof YouEntity youEntity) {
                return youEntity;
            }
        }

        final AABB searchArea = new AABB(
                STRUCTURE_ORIGIN.getX() - 64.0D,
                STRUCTURE_ORIGIN.getY() - 64.0D,
                STRUCTURE_ORIGIN.getZ() - 64.0D,
                STRUCTURE_ORIGIN.getX() + 64.0D,
                STRUCTURE_ORIGIN.getY() + 64.0D,
                STRUCTURE_ORIGIN.getZ() + 64.0D
        );

        for (YouEntity entity : level.getEntitiesOfClass(YouEntity.class, searchArea)) {
            if (player.getUUID().equals(entity.getTargetUuid())) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Turns the player so their eyes point at the entity's eye position.
     */
    private static void lockCameraToEntity(ServerPlayer player, YouEntity entity) {
        player.lookAt(EntityAnchorArgument.Anchor.EYES, entity.getEyePosition());
    }

    private static void removeExistingStory(ServerPlayer player) {
        STORY_STATES.remove(player.getUUID());
    }

    /**
     * Returns true only when the room is ready to use. Once the room is placed, the block at
     * GLASS_PANE_1_START serves as the marker. If that block is air, the template is loaded and
     * placed again at STRUCTURE_ORIGIN. The chunk holding the origin is loaded to full status
     * first.
     */
    private static boolean ensureGenerated(ServerLevel level) {
        if (!isLookAtYourself(level)) {
            return false;
        }

        // A finished story leaves the panes broken, so the room is placed again for the next story.
        if (generated && !level.getBlockState(GLASS_PANE_1_START).isAir()) {
            return true;
        }

        // Shifting right by 4 divides by 16, rounding toward negative infinity, which gives the
        // chunk coordinate. The origin (0, 50, 0) lies in chunk (0, 0).
        final int chunkX = STRUCTURE_ORIGIN.getX() >> 4;
        final int chunkZ = STRUCTURE_ORIGIN.getZ() >> 4;

        final ChunkAccess chunk = level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, true);

        if (chunk == null) {
            return false;
        }

        final Identifier structureId = Identifier.fromNamespaceAndPath(
                Loathing.MOD_ID,
                "lookatyourself"
        );

        final Optional<StructureTemplate> structure =
                level.getServer().getStructureManager().get(structureId);

        // A missing template or a failed placement leaves generated unchanged, so the next enter
        // tries again.
        if (structure.isEmpty()) {
            return false;
        }

        final boolean placed = structure.get().placeInWorld(
                level,
                STRUCTURE_ORIGIN,
                STRUCTURE_ORIGIN,
                new StructurePlaceSettings(),
                level.getRandom(),
                3
        );

        if (!placed) {
            return false;
        }

        generated = true;
        return true;
    }

    /**
     * Per-player progress. messageIndex is the next line to send and nextMessageTime is the game
     * time it is due. youEntityUuid is the entity chosen at the start, and cameraLocked says
     * whether ticks keep aiming the view.
     */
    private static final class StoryState {
        private int messageIndex;
        private long nextMessageTime;
        private boolean finished;
        private UUID youEntityUuid;
        private boolean cameraLocked;
    }
}
