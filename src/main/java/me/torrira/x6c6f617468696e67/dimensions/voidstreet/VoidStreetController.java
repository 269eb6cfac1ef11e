/*
 * Builds a one-off scene in the void street dimension and runs a timed monologue for each player
 * sent there. enter places the "void_street" structure template centred on the origin the first
 * time it is needed, teleports the player to (0.5, 1, 0.5) and starts a StoryState. tick, called
 * per level, then advances every story in that dimension by one overlay message each 160 ticks.
 * After the last message the player is returned to their last bed, or the world spawn, in the
 * overworld. STORY_STATES and the generated flag are static, shared by all players, and are wiped
 * together only by clearAll.
 */
package me.torrira.x6c6f617468696e67.dimensions.voidstreet;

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

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class VoidStreetController {
    /**
     * Keyed by player UUID; an entry lives from startStory until the story finishes, the player
     * leaves the dimension, or enter or backToOverworld drops it.
     */
    private static final Map<UUID, StoryState> STORY_STATES = new HashMap<>();

    private VoidStreetController() {
    }

    /**
     * Shown in order, one per interval; startStory sends index 0 at once, so with 25 entries the
     * last appears 24 × 160 = 3840 ticks after entry, in the same tick the player is sent home.
     */
    public static final String[] STORY_MESSAGES = { "You thought moving forward meant progress.", "Look how beautifully the trap was laid.", "Mile after mile of flawless asphalt.", 
    	"You ignored the dying radio.", 
    "You ignored the creeping fog.", 
    "You just stared at the white lines.", 
    "Because stopping meant having to think.", 
    "Stopping meant looking at yourself.", "You pressed the gas.", "You prayed for a destination.", "How pathetic.", "You thought a road this grand had to lead home.", "But the world got tired of building for you.", "Look at the asphalt beneath your feet.", "See where the panic finally set in?", "The desperate screech of the brakes.", "The realization that the road was a lie.", "The engine still burns with your useless adrenaline...", "...yet the vines have been waiting for centuries.", 
    "A monument to your blind ignorance.", "Read the sign.", 
    "Accept the joke.", "The road is over.", "And you are stuck out here in the dark...", "...with nothing left to loathe but yourself." };

    /**
     * 160 ticks is 8 seconds at the normal 20 ticks per second.
     */
    private static final int STORY_INTERVAL_TICKS = 160;

    /**
     * Static and reset only by clearAll when the server stops, so the structure is placed at most
     * once per server run. Until then, tick ignores the dimension.
     */
    private static boolean generated = false;

    public static void enter(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        ServerLevel vsDimension = server.getLevel(ModDimensions.VOID_STREET);

        // Without a level for this key the player stays where they are and no story starts.
        if (vsDimension == null) return;
        // Placed before the teleport so the player arrives on the built structure rather than in
        // empty space.
        ensureGenerated(vsDimension);
        // Dropping any earlier state means a re-entry always restarts from the first message.
        removeExistingStory(player);

        // Keeps the player's facing; the spot is over the horizontal centre of the structure
        // because ensureGenerated centres it on the origin.
        player.teleportTo(
                vsDimension,
                0.5, 1, 0.5,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );
        startStory(vsDimension, player);
    }

    /**
     * Called when the server stops: forgets the placed structure and the stories, so the next world
     * opened in the same session starts clean.
     */
    public static void clearAll() {
        generated = false;
        STORY_STATES.clear();
    }

    public static void tick(ServerLevel level) {
        if (!isVoidStreet(level) || !generated) return;

        if (level.players().isEmpty()) return;
        // Copied because finishing a story teleports the player to the overworld, which can change
        // this level's player list mid-loop.
        for (ServerPlayer player : List.copyOf(level.players())) {
            tickStory(level, player);
        }
    }

    public static void backToOverworld(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        ServerLevel overworld = server.overworld();
        PlayerMemory memory = PlayerMemoryStore.get(player);

        // Prefers the bed recorded in player memory and falls back to the overworld's respawn
        // position when none was recorded.
        BlockPos destination = memory.sleep.lastBedPos;
        if (destination == null) {
            destination = overworld.getRespawnData().pos();
        }

        removeExistingStory(player);
        // The +0.5 offsets centre the player on the block and +1.0 puts them one block above the
        // stored position.
        player.teleportTo(
                overworld,
                destination.getX() + 0.5,
                destination.getY() + 1.0,
                destination.getZ() + 0.5,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );
    }

    public static void ensureGenerated(ServerLevel level) {
        if (!isVoidStreet(level)) return;
        if (generated) return;

        Identifier id = Identifier.fromNamespaceAndPath(
                Loathing.MOD_ID,
                "void_street"
        );

        Optional<StructureTemplate> optional =
                level.getStructureManager().get(id);

        // A missing template is fatal: enter does not catch this, so no teleport happens.
        if (optional.isEmpty()) {
            throw new IllegalStateException(
                    "Missing structure: " + id
            );
        }

        StructureTemplate template = optional.get();
        Vec3i size = template.getSize();

        // Halving each size centres the template on (0, 0, 0); division truncates toward zero, so
        // a 41 × 10 × 200 template starts at (-20, -5, -100).
        BlockPos origin = new BlockPos(
                -size.getX() / 2,
                -size.getY() / 2,
                -size.getZ() / 2
        );

        StructurePlaceSettings settings =
                new StructurePlaceSettings()
                        .setMirror(Mirror.NONE)
                        .setRotation(Rotation.NONE)
                        .setIgnoreEntities(false)
                        .setFinalizeEntities(true);

        // Seeding with the world seed makes any random parts of the placement repeat identically
        // for the same world.
        template.placeInWorld(
                level,
                origin,
                origin,
                settings,
                RandomSource.create(level.getSeed()),
                2
        );

        // Set only after placement succeeds, so a thrown exception leaves it false and the next
        // call tries again.
        generated = true;
    }

    public static boolean isVoidStreet(ServerLevel level) {
        return level.dimension().equals(ModDimensions.VOID_STREET);
    }

    private static boolean isPlayerInVoidStreet(ServerPlayer player) {
        return player.level().dimension().equals(ModDimensions.VOID_STREET);
    }

    private static void startStory(ServerLevel level, ServerPlayer player) {
        StoryState state = new StoryState();
        STORY_STATES.put(player.getUUID(), state);

        sendStoryMessage(player, STORY_MESSAGES[0]);
        // messageIndex always names the next message to send.
        state.messageIndex = 1;
        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    private static void tickStory(ServerLevel level, ServerPlayer player) {
        // A player who has left the dimension loses their story, so returning through enter starts
        // over.
        if (!isPlayerInVoidStreet(player)) {
            removeExistingStory(player);
            return;
        }

        StoryState state = STORY_STATES.get(player.getUUID());
        if (state == null || state.finished) return;

        if (level.getGameTime() < state.nextMessageTime) return;

        // Guard for a state already at the end; the normal finish happens right after the last
        // message is sent below.
        if (state.messageIndex >= STORY_MESSAGES.length) {
            finishStory(player, state);
            return;
        }

        sendStoryMessage(player, STORY_MESSAGES[state.messageIndex]);
        state.messageIndex++;

        // Example: index 24 is sent, becomes 25, which equals the length, so the player is sent
        // home without waiting another interval.
        if (state.messageIndex >= STORY_MESSAGES.length) {
            finishStory(player, state);
            return;
        }

        state.nextMessageTime = level.getGameTime() + STORY_INTERVAL_TICKS;
    }

    private static void finishStory(ServerPlayer player, StoryState state) {
        // The flag turns a repeat call on the same state into a no-op.
        if (state.finished) return;

        state.finished = true;
        removeExistingStory(player);
        backToOverworld(player);
    }

    private static void removeExistingStory(ServerPlayer player) {
        STORY_STATES.remove(player.getUUID());
    }

    private static void sendStoryMessage(ServerPlayer player, String message) {
        player.sendOverlayMessage(
                Component.literal(message).withStyle(ChatFormatting.DARK_RED)
        );
    }

    /**
     * Per-player progress: nextMessageTime is the game time at which the next message is due,
     * finished marks a story that has ended.
     */
    private static final class StoryState {
        private int messageIndex;
        private long nextMessageTime;
        private boolean finished;
    }
}
