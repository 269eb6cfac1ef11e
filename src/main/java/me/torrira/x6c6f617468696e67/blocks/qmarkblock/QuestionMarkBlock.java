/*
 * Reacts when a player breaks the question mark block on the server. A random line from
 * BREAK_MESSAGES goes to the breaker first. For a server player it then reads persistent dimension
 * memory, picks a random dimension not yet entered, records it and calls that dimension's enter
 * method, and plays a stinger sound. Every server-side break drops a cornflower at the block's
 * centre. For a server player it finally raises the world's awareness of them.
 */
package me.torrira.x6c6f617468696e67.blocks.qmarkblock;

import java.util.Arrays;

import me.torrira.x6c6f617468696e67.dimensions.DimensionId;
import me.torrira.x6c6f617468696e67.dimensions.infinitestaircase.InfiniteStaircaseDimension;
import me.torrira.x6c6f617468696e67.dimensions.lookatyourself.LookAtYourselfDimension;
import me.torrira.x6c6f617468696e67.dimensions.memorybarn.MemoryBarnDimension;
import me.torrira.x6c6f617468696e67.dimensions.voidstreet.VoidStreetDimension;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

public class QuestionMarkBlock extends Block {

    public static final String BLOCK_ID = "qmark";

    public QuestionMarkBlock(BlockBehaviour.Properties settings) {
        super(settings);
    }

    // ===========
    // PlayerDestroy
    // ===========

    @Override
    public void playerDestroy(@NonNull Level world, @NonNull Player player, @NonNull BlockPos pos,
                              @NonNull BlockState state, BlockEntity blockEntity, @NonNull ItemStack tool) {
        // The default break handling runs first; the extra effects below come after it.
        super.playerDestroy(world, player, pos, state, blockEntity, tool);

        // Ignore client
        if (world instanceof ServerLevel serverLevel) {
            // Client-side calls skip this, so memory, teleporting and drops happen only once, on
            // the server.
            onQuestionMarkBroken(serverLevel, player, pos);
        }
    }

    // ================
    // QuestionMarkBroken Effect Method
    // ================

    private void onQuestionMarkBroken(ServerLevel world, Player player, BlockPos pos) {

        // The § codes turn the tag yellow and bold, then reset and colour the chosen line dark
        // red; the index comes from nextInt over the array length, so it stays within the array.
        Component message = Component.nullToEmpty("§e§l[DEBUG]§r §4" + BREAK_MESSAGES[world.getRandom().nextInt(BREAK_MESSAGES.length)].getString());
        player.sendSystemMessage(message);

        if (player instanceof ServerPlayer serverPlayer) {
            // Dimension memory is read per player, so one player's visits do not change another's
            // choices.
            PlayerMemory memory = PlayerMemoryStore.get(serverPlayer);

            // Count the dimensions already entered
            long enteredDimensionCount = Arrays.stream(DimensionId.values()).filter(dimensionId -> {
                // COUNT is skipped here because it is a size marker, not an enterable dimension.
                return dimensionId != DimensionId.COUNT && memory.dimension.hasEntered(dimensionId);
            }).count();

            // Determine if all dimensions have been entered (not counting COUNT)
            if (enteredDimensionCount < DimensionId.COUNT.ordinal()) {
                // Not all dimensions have been entered, pick one randomly
                DimensionId dimensionChoice = null;
                // Drawing is repeated until a dimension not yet entered comes up; the count check
                // above is what lets the loop expect such a choice. With four dimensions and two
                // entered, each draw has a two-in-four chance of ending the loop.
                boolean foundNewDimension = false;
                while (!foundNewDimension) {
                    // Indices run from zero to one below COUNT's ordinal.
                    int dimensionIndex = world.getRandom().nextInt(DimensionId.COUNT.ordinal());
                    dimensionChoice = DimensionId.values()[dimensionIndex];

                    // Check if that dimension has been entered in persistent memory
                    if (!memory.dimension.hasEntered(dimensionChoice)) {
                        foundNewDimension = true;
                    }
                }

                // Update persistent memory that this dimension has been entered
                memory.dimension.setEntered(dimensionChoice, true);

                // Add other dimensions here
                switch (dimensionChoice) {
                    // Memory is marked before entering, so a later break will not choose this
                    // dimension again.
                    case INFINITE_STAIRCASE -> InfiniteStaircaseDimension.enter(serverPlayer);
                    case LOOK_AT_YOURSELF -> LookAtYourselfDimension.enter(serverPlayer);
                    case MEMORY_BARN -> MemoryBarnDimension.enter(serverPlayer);
                    case VOID_STREET -> VoidStreetDimension.enter(serverPlayer);

                    // Reached if a dimension is chosen that has no case above.
                    default -> throw new IllegalStateException("Dimension entry not implemented for: " + dimensionChoice);
                }
            }


            // The sound plays whether or not a dimension was entered, at volume 0.55 with a pitch
            // from randomPitch given 0.85 and 1.1.
            SoundUtil.playAtPlayer(serverPlayer, ModSounds.ALL_BLOW_STINGER, 0.55f, SoundUtil.randomPitch(world, 0.85f, 1.1f));
        }

        // The flower drops on every server-side break, whatever kind of player broke the block.
        dropBlueFlower(world, pos);

        // Raise the world's awareness of the player
        if (player instanceof ServerPlayer serverPlayer) {
            // Awareness is added only for server players, by the amount set in AwarenessRules for
            // a broken question mark.
            TheWorldNoticesYouPresence.addAwareness(serverPlayer, AwarenessRules.TALL_WITNESS_QMARK_BROKEN);
        }
    }

    // ====================
    // Drop the breaker blue flower
    // ====================

    private void dropBlueFlower(ServerLevel world, BlockPos pos) {
        // A new stack of one cornflower is created on each break.
        ItemStack flower = new ItemStack(Items.CORNFLOWER);
        // Adding 0.5 to each coordinate places the item at the centre of the broken block.
        ItemEntity entity = new ItemEntity(world,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, flower);
        world.addFreshEntity(entity);
    }

    // ================
    // Break Message
    // ================

    private static final Component[] BREAK_MESSAGES = {
            Component.literal("You don't remember seeing that before."),
            Component.literal("Something feels different."),
            Component.literal("You stare at it longer than you should."),
            Component.literal("You can't remember when it appeared."),
            Component.literal("You thought this room looked different."),
            Component.literal("You were sure that wasn't there yesterday."),
            Component.literal("It left something behind."),
            Component.literal("It wanted you to find this."),
            Component.literal("The Witness remembers."),
            Component.literal("You shouldn't have touched it."),
            Component.literal("It noticed."),
            Component.literal("Now it knows."),
            Component.literal("You don't remember putting that there.")
    };

}
