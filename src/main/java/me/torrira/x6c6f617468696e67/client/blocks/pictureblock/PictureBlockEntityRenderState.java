package me.torrira.x6c6f617468696e67.client.blocks.pictureblock;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Snapshot of one PictureBlock face.
 *
 * <p>The UV coordinates describe this block's region inside the merged screen, which allows one
 * full texture to span multiple adjacent PictureBlocks.</p>
 */
public final class PictureBlockEntityRenderState extends BlockEntityRenderState {
    public Direction facing = Direction.NORTH;
    public float u0;
    public float u1;
    public float v0;
    public float v1;
    public @Nullable Identifier texture;
}
