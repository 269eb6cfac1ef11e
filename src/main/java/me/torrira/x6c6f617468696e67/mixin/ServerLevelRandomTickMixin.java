/*
 * Rewrites the random tick speed argument of ServerLevel.tickChunk to 0 for the memory barn level,
 * so random ticks are disabled there. Every other level keeps its configured speed.
 */
package me.torrira.x6c6f617468696e67.mixin;

import me.torrira.x6c6f617468696e67.dimensions.memorybarn.MemoryBarnController;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerLevel.class)
public abstract class ServerLevelRandomTickMixin {

    @ModifyVariable(
            method = "tickChunk",
            at = @At("HEAD"),
            argsOnly = true,
            name = "tickSpeed"
    )
    private int loathing$zeroRandomTickSpeedInBarn(int tickSpeed) {
        // The double cast gets a ServerLevel from the mixin's this, which is the ServerLevel
        // instance at runtime.
        ServerLevel level = (ServerLevel) (Object) this;
        return MemoryBarnController.isMemoryBarn(level) ? 0 : tickSpeed;
    }
}
