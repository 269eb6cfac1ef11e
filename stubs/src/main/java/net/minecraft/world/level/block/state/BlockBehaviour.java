// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

/** What every block does by default; blocks override parts of it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** Using the block with an empty hand: nothing happens by default. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.randomTicks;
    }

    /** A random tick: plain blocks do nothing (crops grow). */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** The settings of a block: sound, collision and so on (hardness and light are not kept). */
    public static final class Properties {
        private SoundType soundType = SoundType.STONE;
        private boolean air;
        private boolean solid = true;
        private boolean opaque = true;
        private boolean randomTicks;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** Not kept: nothing reads the id, hardness or light level back. */
        public Properties setId(ResourceKey<Block> key) {
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties sound(SoundType type) {
            soundType = type;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            return this;
        }

        /** No collision: entities pass through and it is not solid. */
        public Properties noCollision() {
            solid = false;
            opaque = false;
            return this;
        }

        /** Not a full opaque cube (glass, leaves, doors). */
        public Properties noOcclusion() {
            opaque = false;
            return this;
        }

        public Properties randomTicks() {
            randomTicks = true;
            return this;
        }

        public Properties air() {
            air = true;
            return noCollision();
        }

        public SoundType soundType() {
            return soundType;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isSolid() {
            return solid;
        }

        public boolean isOpaque() {
            return opaque;
        }
    }
}
