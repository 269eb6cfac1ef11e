// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Saved facts about a world. */
public final class LevelData {
    private LevelData() {
    }

    /** Where players (re)appear: level, block position and facing. */
    public record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
    }
}
