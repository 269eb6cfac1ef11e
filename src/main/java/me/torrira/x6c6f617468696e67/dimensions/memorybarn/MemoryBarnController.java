/*
 * Runs the memory-barn dimension. enter places the barn template once per server run, resets the
 * light blocks and a wall of west-facing picture blocks, and teleports the player to (0.5, -20,
 * 0.5). It then starts a per-player sequence of white overlay lines. tick shows each player in the
 * dimension one line every 160 ticks. After the last line the story is dropped and the player
 * returns to their last recorded bed, or to the world spawn if no bed is recorded. Stories sit in
 * a static map keyed by player UUID, while the generated flag is shared by all players.
 */
package me.torrira.x6c6f617468696e67.dimensions.memorybarn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.dimensions.ModDimensions;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class MemoryBarnController {

    private static boolean generated = false;
    private static final Map<UUID, StoryState> STORY_STATES = new HashMap<>();

    /**
     * Absolute positions in the barn dimension where a light block is set on every entry.
     */
    private static final List<Vec3i> LIGHT_BLOCK_LOC = List.of(
            new Vec3i(19, -5, 66),
            new Vec3i(19, -15, 66),
            new Vec3i(19, -18, 59),
            new Vec3i(19, -18, 73)
    );

    /**
     * Opposite corners of the inclusive picture wall at x 20, running y -20 to -17 and z 62 to 70,
     * which makes 4 × 9 = 36 blocks.
     */
    private static final Vec3i PICTURE_BLOCK_START = new Vec3i(20, -17, 62);
    private static final Vec3i PICTURE_BLOCK_END = new Vec3i(20, -20, 70);

    /**
     * 32 lines. Index 0 goes out on entry and the rest follow one per interval.
     */
    public static final String[] HARVEST_MESSAGES = {
            "Thanks for being here.",
            "Please follow the instructions.",
            "The field remembers.",
            "Everything grows eventually.",
            "Even what you refuse to name.",
            "You know this place.",
            "You left something behind.",
            "It kept growing.",
            "You noticed.",
            "You kept walking.",
            "It mattered to someone.",
            "You called it nothing.",
            "Nothing disappears.",
            "It only changes shape.",
            "The barn keeps everything.",
            "You are not being judged.",
            "You are being remembered.",
            "You thought it was forgotten.",
            "Look around.",
            "This is the result.",
            "You remember the feeling.",
            "The field was only the surface.",
            "Something is buried here.",
            "Something is still growing.",
            "The roots remember.",
            "You could have stopped.",
            "You are very good at continuing.",
            "This is where it ended up.",
            "There was never anything in the field.",
            "It was all inside.",
            "You can leave now.",
            "It comes with you."
    };

    private static final int STORY_INTERVAL_TICKS = 16 * 10;

    private MemoryBarnController() {
    }

    /**
     * If the template is missing, ensureGenerated throws, which stops entry before the teleport.
     * The lights and pictures are set on every entry and overwrite whatever is at those positions.
     */
    public static void enter(ServerPlayer player) {
        final MinecraftServer server = player.level().getServer();
        final ServerLevel mbDimension = server.getLevel(ModDimensions.MEMORY_BARN);

        if (mbDimension == null) {
            return;
        }

        ensureGenerated(mbDimension);

        removeExistingStory(player);

        placeLightBlocks(mbDimension);
        placePictureBlocks(mbDimension);

        player.teleportTo(
                mbDimension,
                0.5,
                -20,
                0.5,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );
        // Goes to chat, while the story lines go to the overlay.
        player.sendSystemMessage(Component.literal("Hiding something? Don't look inside the barn."));

        startStory(mbDimension, player);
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
     * Runs only in the barn and only after the template has been placed. The loop walks a copy of
     * the player list because a finishing story teleports the player out of this level.
     */
    public static void tick(ServerLevel level) {
        if (!isMemoryBarn(level) || !generated) {
            return;
        }

        if (level.players().isEmpty()) {
            return;
        }

        for (final ServerPlayer player : List.copyOf(level.players())) {
            tickStory(level, player);
        }
    }

    /**
     * Uses the bed position stored in the player's memory, or the overworld respawn position if
     * none is stored. The player lands one block above that position, centred on the block. Any
     * story the player has is dropped first.
     */
    public static void backToOverworld(ServerPlayer player){
        final MinecraftServer server = player.level().getServer();
        final ServerLevel overworld = server.overworld();

        final PlayerMemory memory = PlayerMemoryStore.get(player);

        BlockPos destination = memory.sleep.lastBedPos;

        if (destination == null) {
            destination = overworld.getRespawnData().pos();
        }

        removeExistingStory(player);

        player.teleportTo(
                overworld,
                destination.getX() + 0.5D,
                destination.getY() + 1D,
                destination.getZ() + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );
    }

    public static boolean isMemoryBarn(ServerLevel level) {
        return level.dimension().equals(ModDimensions.MEMORY_BARN);
    }

    private static boolean isPlayerInMemoryBarn(ServerPlayer player) {
        return player.level().dimension().equals(ModDimensions.MEMORY_BARN);
    }

    /**
     * Places the template once per server run, centred on the origin by moving back half its size
     * on each axis, using integer division. Example: a size of 40 × 30 × 41 gives the origin (-20,
     * -15, -20). The random source is seeded from the world seed, so placement repeats the same
     * way for the same world.
     */
    public static void ensureGenerated(ServerLevel level) {
        if (!isMemoryBarn(level)) {
            return;
        }

        if (generated) {
            return;
        }

        Identifier id = Identifier.fromNamespaceAndPath(
                Loathing.MOD_ID,
                "memory_barn"
        );

        Optional<StructureTemplate> optional =
                level.getStructureManager().get(id);

        if (optional.isEmpty()) {
            throw new IllegalStateException("Missing structure: " + id);
        }

        StructureTemplate template = optional.get();

        Vec3i size = template.getSize();

        BlockPos origin = new BlockPos(
                -size.getX() / 2,
                -size.getY() / 2,
                -size.getZ() / 2
        );

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setMirror(Mirror.NONE)
                .setRotation(Rotation.NONE)
                .setIgnoreEntities(false)
                .setFinalizeEntities(true);

        // Block.UPDATE_CLIENTS sends the changes to clients without neighbour updates.
        template.placeInWorld(
                level,
                origin,
                origin,
                settings,
                RandomSource.create(level.getSeed()),
                Block.UPDATE_CLIENTS
        );
        generated = true;
    }

    private static void startStory(ServerLevel level, ServerPlayer player) {
        final StoryState state = new StoryState();

        STORY_STATES.put(player.getUUID(), state);

        sendStoryMessage(player, HARVEST_MESSAGES[0]);
        state.messageIndex = 1;
        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    /**
     * Example: a story started at game time 1000 sends line k at 1000 + 160k. The last line, index
     * 31, goes out at 5960, and the same call finishes the story and sends the player home.
     */
    private static void tickStory(ServerLevel level, ServerPlayer player) {
        if (!isPlayerInMemoryBarn(player)) {
            removeExistingStory(player);
            return;
        }

        final StoryState state = STORY_STATES.get(player.getUUID());

        if (state == null || state.finished) {
            return;
        }

        if (level.getGameTime() < state.nextMessageTime) {
            return;
        }

        if (state.messageIndex >= HARVEST_MESSAGES.length) {
            finishStory(player, state);
            return;
        }

        sendStoryMessage(player, HARVEST_MESSAGES[state.messageIndex]);
        state.messageIndex++;

        if (state.messageIndex >= HARVEST_MESSAGES.length) {
            finishStory(player, state);
            return;
        }

        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    /**
     * The flag stops a repeated call from teleporting the player twice. The state is removed
     * before the player is sent back.
     */
    private static void finishStory(ServerPlayer player, StoryState state) {
        if (state.finished) {
            return;
        }

        state.finished = true;

        removeExistingStory(player);
        backToOverworld(player);
    }

    /**
     * 0b1011 is 11, which includes UPDATE_NEIGHBORS (1) and UPDATE_CLIENTS (2) along with the 8
     * bit.
     */
    private static void placeLightBlocks(ServerLevel level) {
        for (Vec3i pos : LIGHT_BLOCK_LOC) {
            level.setBlock(new BlockPos(pos), Blocks.LIGHT.defaultBlockState(), 0b1011);
        }
    }

    /**
     * Every block in the inclusive wall becomes a picture block facing west. betweenClosed reuses
     * one mutable position, so each one is copied before it is set.
     */
    private static void placePictureBlocks(ServerLevel level) {
        final BlockState pictureState = ModBlocks.PICTURE
                .defaultBlockState()
                .setValue(PictureBlock.FACING, Direction.WEST);

        final int minX = Math.min(PICTURE_BLOCK_START.getX(), PICTURE_BLOCK_END.getX());
        final int minY = Math.min(PICTURE_BLOCK_START.getY(), PICTURE_BLOCK_END.getY());
        final int minZ = Math.min(PICTURE_BLOCK_START.getZ(), PICTURE_BLOCK_END.getZ());
        final int maxX = Math.max(PICTURE_BLOCK_START.getX(), PICTURE_BLOCK_END.getX());
        final int maxY = Math.max(PICTURE_BLOCK_START.getY(), PICTURE_BLOCK_END.getY());
        final int maxZ = Math.max(PICTURE_BLOCK_START.getZ(), PICTURE_BLOCK_END.getZ());

        for (BlockPos pos : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
            level.setBlockAndUpdate(pos.immutable(), pictureState);
        }
    }

    private static void removeExistingStory(ServerPlayer player) {
        STORY_STATES.remove(player.getUUID());
    }

    private static void sendStoryMessage(ServerPlayer player, String message) {
        player.sendOverlayMessage(Component.literal(message).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Per-player progress: messageIndex is the next line to send and nextMessageTime is the game
     * time it is due.
     */
    private static final class StoryState {
        private int messageIndex;
        private long nextMessageTime;
        private boolean finished;
    }
}
