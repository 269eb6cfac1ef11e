/*
 * Hooks the end of BlockItem.place and reports to TheListenerPresence each block that a
 * server-side player successfully placed, together with the context's clicked position.
 */
package me.torrira.x6c6f617468696e67.mixin;

import me.torrira.x6c6f617468696e67.presences.thelistener.TheListenerPresence;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class BlockItemMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void loathing$afterPlace(BlockPlaceContext placeContext, CallbackInfoReturnable<InteractionResult> cir) {
        // A result that does not consume the action means nothing was placed, so failed attempts
        // are ignored.
        if (!cir.getReturnValue().consumesAction()) return;
        // Client-side placements are skipped, so each placement is reported once, on the server.
        if (!(placeContext.getLevel() instanceof ServerLevel)) return;

        // The context's player can be absent or not a server player, and then nothing is reported.
        if (placeContext.getPlayer() instanceof ServerPlayer player) {
            TheListenerPresence.onBlockPlaced(player, placeContext.getClickedPos());
        }
    }
}
