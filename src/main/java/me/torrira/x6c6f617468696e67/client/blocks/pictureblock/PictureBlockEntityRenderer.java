/*
 * Draws each picture block face as one textured quad that samples a slice of a shared texture, so
 * a flat group of same-facing picture blocks shows one image spread across them.
 * extractRenderState measures the connected group around the block with a flood fill, turns the
 * block's place within that group into a UV sub-rectangle, and stores it with the facing and
 * current texture id in the render state. submit then queues a custom geometry draw that builds
 * the quad from those stored values. Group extents are kept in a static map shared by every
 * renderer instance and cleared whenever the level or game time changes, so blocks of one group
 * normally share a single walk per game tick.
 */
package me.torrira.x6c6f617468696e67.client.blocks.pictureblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Renders PictureBlocks with merged-screen UV mapping.
 *
 * <p>The renderer draws its own quad instead of using a model, which allows several connected
 * PictureBlocks to form one large screen that shows a single image.</p>
 */
public final class PictureBlockEntityRenderer
        implements BlockEntityRenderer<PictureBlockEntity, PictureBlockEntityRenderState> {

    // Upper bound on the number of blocks visited while measuring one connected screen.
    private static final int MAX_CONNECTED_BLOCKS = 4_096;

    /**
     * Maps every block of a measured group to that group's bounds; entries are only valid for
     * cachedLevel at cachedGameTime.
     */
    private static final Map<BlockPos, ScreenBounds> BOUNDS_CACHE = new HashMap<>();

    /**
     * Level and game tick the cache contents belong to; the initial null level forces the first
     * lookup to reset them.
     */
    private static @Nullable Level cachedLevel;
    private static long cachedGameTime = Long.MIN_VALUE;

    public PictureBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public @NonNull PictureBlockEntityRenderState createRenderState() {
        return new PictureBlockEntityRenderState();
    }

    @Override
    public void extractRenderState(
            @NonNull PictureBlockEntity blockEntity,
            @NonNull PictureBlockEntityRenderState state,
            float tickProgress,
            @NonNull Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay
    ) {
        // Fills the base state fields, including the lightCoords that submit later passes to each
        // vertex.
        BlockEntityRenderer.super.extractRenderState(
                blockEntity,
                state,
                tickProgress,
                cameraPosition,
                crumblingOverlay
        );

        Level level = blockEntity.getLevel();
        // A null texture makes submit draw nothing, so a reused state object can't keep drawing
        // values left over from an earlier frame.
        if (level == null) {
            state.texture = null;
            return;
        }

        BlockState blockState = blockEntity.getBlockState();
        // The block may no longer be a picture block, and reading FACING below requires that
        // property.
        if (!blockState.is(ModBlocks.PICTURE)) {
            state.texture = null;
            return;
        }

        Direction facing = blockState.getValue(PictureBlock.FACING);
        BlockPos pos = blockEntity.getBlockPos();
        ScreenBounds bounds = findScreenBounds(level, pos, facing);

        // horizontal grows toward the face's right side, so left-to-right on the screen maps to
        // increasing u.
        Direction right = facing.getCounterClockWise();
        int horizontal = horizontalCoordinate(pos, right);

        // Example: a screen 3 blocks wide and 2 tall, block in the middle column of the top row:
        // localX 1, distanceFromTop 0, giving u 1/3..2/3 and v 0..0.5; v counts down from the top
        // row because texture v grows downward.
        int width = bounds.maxHorizontal - bounds.minHorizontal + 1;
        int height = bounds.maxY - bounds.minY + 1;
        int localX = horizontal - bounds.minHorizontal;
        int distanceFromTop = bounds.maxY - pos.getY();

        // Store the region of the screen image this face should sample.
        state.facing = facing;
        state.u0 = (float) localX / width;
        state.u1 = (float) (localX + 1) / width;
        state.v0 = (float) distanceFromTop / height;
        state.v1 = (float) (distanceFromTop + 1) / height;
        // Stays null until an image has been installed, so faces draw nothing before then.
        state.texture = PictureClientImages.getTextureId();
    }

    @Override
    public void submit(
            PictureBlockEntityRenderState state,
            @NonNull PoseStack poseStack,
            @NonNull SubmitNodeCollector queue,
            @NonNull CameraRenderState cameraState
    ) {
        Identifier texture = state.texture;
        if (texture == null) {
            return;
        }

        // Copied into locals so the deferred geometry callback captures plain values instead of
        // reading the mutable state object later.
        Direction facing = state.facing;
        float u0 = state.u0;
        float u1 = state.u1;
        float v0 = state.v0;
        float v1 = state.v1;
        int light = state.lightCoords;

        queue.submitCustomGeometry(
                poseStack,
                RenderTypes.entitySolid(texture),
                (pose, buffer) -> drawPictureQuad(
                        pose,
                        buffer,
                        facing,
                        u0,
                        u1,
                        v0,
                        v1,
                        light
                )
        );
    }

    /**
     * Coordinates are block-local, from 0 to 1, in the space of the given pose.
     */
    private static void drawPictureQuad(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            Direction facing,
            float u0,
            float u1,
            float v0,
            float v1,
            int light
    ) {
        Direction right = facing.getCounterClockWise();

        // Offset slightly from the block surface so the picture is not coplanar with the block face.
        float centerX = 0.5F + facing.getStepX() * 0.501F;
        // Example for facing EAST (step X 1, Z 0): center is (1.001, 0.5), just outside the east
        // face.
        float centerZ = 0.5F + facing.getStepZ() * 0.501F;

        // Half-width vector along the face's right direction; for EAST, right is NORTH (step Z
        // -1), so the left edge lands at z 1.0 and the right edge at z 0.0.
        float rightX = right.getStepX() * 0.5F;
        float rightZ = right.getStepZ() * 0.5F;

        float leftX = centerX - rightX;
        float leftZ = centerZ - rightZ;
        float rightSideX = centerX + rightX;
        float rightSideZ = centerZ + rightZ;

        float normalX = facing.getStepX();
        float normalZ = facing.getStepZ();

        // Corners go bottom-left, bottom-right, top-right, top-left, counter-clockwise when seen
        // from in front of the face; the bottom edge takes v1 because v grows downward.
        vertex(buffer, pose, leftX, 0.0F, leftZ, u0, v1, light, normalX, normalZ);
        vertex(buffer, pose, rightSideX, 0.0F, rightSideZ, u1, v1, light, normalX, normalZ);
        vertex(buffer, pose, rightSideX, 1.0F, rightSideZ, u1, v0, light, normalX, normalZ);
        vertex(buffer, pose, leftX, 1.0F, leftZ, u0, v0, light, normalX, normalZ);
    }

    // Emits one fully lit-by-world, untinted vertex of the picture quad.
    private static void vertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int light,
            float normalX,
            float normalZ
    ) {
        // White full-alpha color leaves the texture's colors unchanged; only world light varies
        // the shading.
        buffer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, normalX, 0.0F, normalZ);
    }

    /**
     * Finds the face's connected screen extents by walking through compatible PictureBlocks.
     *
     * <p>Only PictureBlocks with the same facing are connected. Horizontal neighbors follow the
     * face's own right/left directions.</p>
     */
    private static ScreenBounds findScreenBounds(Level level, BlockPos start, Direction facing) {
        // The cache lives for one level and one game tick, so block changes are picked up on the
        // next tick.
        long gameTime = level.getGameTime();
        if (cachedLevel != level || cachedGameTime != gameTime) {
            BOUNDS_CACHE.clear();
            cachedLevel = level;
            cachedGameTime = gameTime;
        }

        // A hit is reused only when its facing matches; otherwise the group is walked again and
        // the entry replaced.
        ScreenBounds cached = BOUNDS_CACHE.get(start);
        if (cached != null && cached.facing == facing) {
            return cached;
        }

        Direction right = facing.getCounterClockWise();
        Direction left = right.getOpposite();

        // Breadth-first flood fill: pending is the queue, visited stops revisits, and component
        // collects the accepted blocks to cache afterwards.
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> component = new ArrayList<>();

        pending.add(start);
        // Bounds start at the start block, so if it is itself incompatible the result is a single
        // 1x1 block and nothing is cached.
        int minHorizontal = horizontalCoordinate(start, right);
        int maxHorizontal = minHorizontal;
        int minY = start.getY();
        int maxY = start.getY();

        // visited counts rejected positions too; once it reaches the cap the walk stops and the
        // bounds may cover only part of a very large group.
        while (!pending.isEmpty() && visited.size() < MAX_CONNECTED_BLOCKS) {
            BlockPos current = pending.removeFirst();
            // A position can be queued twice by two neighbours; the failing visited.add drops the
            // second copy.
            if (!visited.add(current) || !isCompatiblePicture(level, current, facing)) {
                continue;
            }

            component.add(current);

            int horizontal = horizontalCoordinate(current, right);
            minHorizontal = Math.min(minHorizontal, horizontal);
            maxHorizontal = Math.max(maxHorizontal, horizontal);
            minY = Math.min(minY, current.getY());
            maxY = Math.max(maxY, current.getY());

            // Only neighbours within the face's plane join, so same-facing blocks directly in
            // front or behind form separate screens.
            addIfCompatible(level, pending, current.relative(right), facing);
            addIfCompatible(level, pending, current.relative(left), facing);
            addIfCompatible(level, pending, current.above(), facing);
            addIfCompatible(level, pending, current.below(), facing);
        }

        // Every block of the group maps to the same record, so the group's other blocks hit the
        // cache for the rest of this tick.
        ScreenBounds result = new ScreenBounds(facing, minHorizontal, maxHorizontal, minY, maxY);
        for (BlockPos pos : component) {
            BOUNDS_CACHE.put(pos, result);
        }

        return result;
    }

    private static void addIfCompatible(
            Level level,
            ArrayDeque<BlockPos> pending,
            BlockPos pos,
            Direction facing
    ) {
        if (isCompatiblePicture(level, pos, facing)) {
            pending.addLast(pos);
        }
    }

    private static boolean isCompatiblePicture(Level level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        // The type check must come first, since FACING can only be read from a picture block
        // state.
        return state.is(ModBlocks.PICTURE) && state.getValue(PictureBlock.FACING) == facing;
    }

    private static int horizontalCoordinate(BlockPos pos, Direction right) {
        // Projects the position onto the right axis: right EAST gives x, WEST gives -x, NORTH
        // gives -z, SOUTH gives z.
        return pos.getX() * right.getStepX() + pos.getZ() * right.getStepZ();
    }

    /** Connected component extents along the face's horizontal axis and the world Y axis. */
    private record ScreenBounds(
            Direction facing,
            int minHorizontal,
            int maxHorizontal,
            int minY,
            int maxY
    ) {
    }
}
