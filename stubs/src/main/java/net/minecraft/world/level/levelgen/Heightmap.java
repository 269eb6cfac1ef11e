// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Kinds of surface height per column. */
public final class Heightmap {
    private Heightmap() {
    }

    /** Which blocks count as the surface. */
    public enum Types {
        MOTION_BLOCKING(BlockState::isSolid),
        MOTION_BLOCKING_NO_LEAVES(state -> state.isSolid() && !(state.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** True when the state counts as surface for this kind. */
        public boolean isOpaque(BlockState state) {
            return opaque.test(state);
        }
    }
}
