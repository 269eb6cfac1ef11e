// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A painting hanging at a block position, facing a direction, showing a variant. */
public class Painting extends Entity {
    private final BlockPos pos;
    private final Direction direction;
    private final Holder<PaintingVariant> variant;

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        super(EntityType.PAINTING, level);
        this.pos = pos.immutable();
        this.direction = direction;
        this.variant = variant;
        setYRot(direction.toYRot());
        // Minecraft places a painting against its wall from the direction and picture size, while
        // this stub takes the block centre's x and z and the block's y.
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    @Override
    public String toString() {
        String name = variant.unwrapKey().map(k -> k.identifier().toString()).orElse(String.valueOf(variant.value()));
        return super.toString() + " " + name + " facing " + direction;
    }
}
