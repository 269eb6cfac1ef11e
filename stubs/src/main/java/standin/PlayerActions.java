// Stand-in for Minecraft, not the real game.
package standin;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * What a player's client would make the server do, step by step as the game does it, with the
 * Fabric callbacks fired on the way. The launcher and the tests drive players only through these.
 */
public final class PlayerActions {

    private PlayerActions() {
    }

    /**
     * Breaks the block: it is removed, the block's playerDestroy runs (drops; not in creative),
     * then PlayerBlockBreakEvents.AFTER fires. False for air or a spectator.
     */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.isSpectator()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (!player.isCreative()) {
            state.getBlock().playerDestroy(level, player, pos, state, blockEntity, player.getMainHandItem().copy());
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    /**
     * Right-clicks the block: UseBlockCallback first; unless it answered something other than
     * PASS, the block's own use (chests and barrels open, doors toggle).
     */
    public static InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        ServerLevel level = player.level();
        BlockHitResult hit = hitOn(pos);
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        return level.getBlockState(pos).useWithoutItem(level, player, hit);
    }

    /** Uses the held item: UseItemCallback first; unless it answered, the item's use (food is eaten). */
    public static InteractionResult useItem(ServerPlayer player) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        ServerLevel level = player.level();
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND);
        if (result != InteractionResult.PASS) {
            return result;
        }
        ItemStack stack = player.getMainHandItem();
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
    }

    /** Places the held block item at the position through BlockItem.place; PASS when not holding one. */
    public static InteractionResult placeBlock(ServerPlayer player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (player.isSpectator() || !(stack.getItem() instanceof BlockItem item)) {
            return InteractionResult.PASS;
        }
        return item.place(new BlockPlaceContext(player.level(), player, InteractionHand.MAIN_HAND, stack, hitOn(pos)));
    }

    /** Says a chat line: recorded as "chat: <NAME> text", then ServerMessageEvents.CHAT_MESSAGE fires. */
    public static void chat(ServerPlayer player, String text) {
        String name = player.getGameProfile().name();
        Trace.record("chat", "<" + name + "> " + text);
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new PlayerChatMessage(text), player,
                new ChatType.Bound(Component.literal(name)));
    }

    /** Hits the entity with a player damage source; true when it took damage. */
    public static boolean attack(ServerPlayer player, Entity target, float damage) {
        if (player.isSpectator() || target == player) {
            return false;
        }
        return target.hurtServer(player.level(), player.damageSources().playerAttack(player), damage);
    }

    /** Right-clicks the entity (a mob's mobInteract). */
    public static InteractionResult interact(ServerPlayer player, Entity target) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        return target.interact(player, InteractionHand.MAIN_HAND);
    }

    /**
     * Clicks a slot of the open menu (the menu's clicked, PICKUP); recorded as a "menu" line with
     * the stack then on the cursor. False when no menu is open.
     */
    public static boolean click(ServerPlayer player, int slot) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) {
            return false;
        }
        menu.clicked(slot, 0, ContainerInput.PICKUP, player);
        Trace.record("menu", player.getGameProfile().name() + " clicked slot " + slot + ", holding " + menu.getCarried());
        return true;
    }

    /** Lies down in the bed there (START_SLEEPING fires); false when there is no bed or it is day. */
    public static boolean sleep(ServerPlayer player, BlockPos pos) {
        return player.startSleepInBed(pos);
    }

    /** Gets up (STOP_SLEEPING fires); false when not sleeping. */
    public static boolean wake(ServerPlayer player) {
        if (!player.isSleeping()) {
            return false;
        }
        player.stopSleepInBed(true, true);
        return true;
    }

    private static BlockHitResult hitOn(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }
}
