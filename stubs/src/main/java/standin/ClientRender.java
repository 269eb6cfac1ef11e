// Stand-in for Minecraft, not the real game.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client half of the stand-in: it mirrors the server's last-joined player into a client
 * level and draws frames with the registered entity and block entity renderers, reporting one
 * line per renderer call with what it submitted.
 */
public final class ClientRender {
    private static MinecraftServer server;
    private static final Map<UUID, AbstractClientPlayer> CLIENT_PLAYERS = new HashMap<>();
    private static Map<?, EntityRenderer<?, ?>> entityRenderers;
    private static Map<?, BlockEntityRenderer<?, ?>> blockEntityRenderers;

    private ClientRender() {
    }

    /** Attaches the client to the server; call it after the client entrypoints ran. */
    public static synchronized void start(MinecraftServer minecraftServer) {
        server = minecraftServer;
        CLIENT_PLAYERS.clear();
        entityRenderers = null;
        blockEntityRenderers = null;
        Minecraft.getInstance().level = null;
    }

    /**
     * Draws one frame: mirrors the last-joined player into the client level, runs the client's
     * queued tasks, then extracts and submits every entity and block entity of that level that
     * has a registered renderer. Returns one line per renderer call (or one saying there is no
     * level).
     */
    public static synchronized List<String> frame() {
        if (server == null) {
            throw new IllegalStateException("ClientRender.start was not called");
        }
        Minecraft minecraft = Minecraft.getInstance();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        ServerPlayer source = players.isEmpty() ? null : players.getLast();
        minecraft.level = source == null ? null
                : new ClientLevel(source.level(), List.of(mirror(source)));
        minecraft.runQueuedTasks();

        List<String> lines = new ArrayList<>();
        ClientLevel level = minecraft.level;
        if (level == null) {
            lines.add("no client level: no player has joined");
            return lines;
        }
        if (entityRenderers == null) {
            EntityModelSet models = EntityModelSet.vanilla();
            entityRenderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(models));
            blockEntityRenderers = BlockEntityRenderers.createBlockEntityRenderers(
                    new BlockEntityRendererProvider.Context());
        }
        CameraRenderState camera = new CameraRenderState();
        camera.pos = source.getEyePosition();

        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<?, ?> renderer = entityRenderers.get(entity.getType());
            if (renderer != null) {
                lines.add(drawEntity(renderer, entity, camera));
            }
        }
        for (BlockEntity blockEntity : blockEntities(level.level())) {
            BlockEntityRenderer<?, ?> renderer = blockEntityRenderers.get(blockEntity.getType());
            if (renderer != null) {
                lines.add(drawBlockEntity(renderer, blockEntity, camera));
            }
        }
        return lines;
    }

    /** The client player for the server player, moved to where that player is now. */
    private static AbstractClientPlayer mirror(ServerPlayer source) {
        AbstractClientPlayer player = CLIENT_PLAYERS.computeIfAbsent(source.getUUID(),
                uuid -> new AbstractClientPlayer(source.level(), source.getGameProfile()));
        player.setLevel(source.level());
        player.setPos(source.getX(), source.getY(), source.getZ());
        player.setYRot(source.getYRot());
        player.setXRot(source.getXRot());
        player.yHeadRot = source.yHeadRot;
        player.yBodyRot = source.yBodyRot;
        return player;
    }

    @SuppressWarnings("unchecked")
    private static String drawEntity(EntityRenderer<?, ?> renderer, Entity entity, CameraRenderState camera) {
        EntityRenderer<Entity, EntityRenderState> raw = (EntityRenderer<Entity, EntityRenderState>) renderer;
        EntityRenderState state = raw.createRenderState(entity, 0.0F);
        PoseStack poseStack = new PoseStack();
        // Translates by the entity's world position, not by its offset from the camera as
        // Minecraft's entity dispatcher does, so the reported vertex spans are in world
        // coordinates.
        poseStack.translate(state.x, state.y, state.z);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        raw.submit(state, poseStack, collector, camera);

        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%s: entity %d %s at %.2f %.2f %.2f",
                renderer.getClass().getSimpleName(), entity.getId(),
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), state.x, state.y, state.z));
        if (collector.submits().isEmpty()) {
            return line.append(": nothing drawn").toString();
        }
        for (SubmitNodeCollector.Submit submit : collector.submits()) {
            List<VertexConsumer.Vertex> vertices = submit.vertices().vertices();
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (VertexConsumer.Vertex vertex : vertices) {
                float[] p = {vertex.x, vertex.y, vertex.z};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], p[i]);
                    max[i] = Math.max(max[i], p[i]);
                }
            }
            line.append(String.format(Locale.ROOT,
                    "; texture %s (%s), scale %.3f, %d quads spanning x %.2f..%.2f y %.2f..%.2f z %.2f..%.2f",
                    submit.renderType().texture(), describeTexture(submit.renderType().texture()),
                    submit.poseScale(), vertices.size() / 4, min[0], max[0], min[1], max[1], min[2], max[2]));
        }
        return line.toString();
    }

    @SuppressWarnings("unchecked")
    private static String drawBlockEntity(BlockEntityRenderer<?, ?> renderer, BlockEntity blockEntity,
            CameraRenderState camera) {
        BlockEntityRenderer<BlockEntity, BlockEntityRenderState> raw =
                (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) renderer;
        BlockEntityRenderState state = raw.createRenderState();
        raw.extractRenderState(blockEntity, state, 0.0F, camera.pos, null);
        BlockPos pos = blockEntity.getBlockPos();
        PoseStack poseStack = new PoseStack();
        // Also world-relative, where Minecraft translates block entities by their offset from the
        // camera.
        poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        raw.submit(state, poseStack, collector, camera);

        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%s: block entity %s at %d %d %d",
                renderer.getClass().getSimpleName(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()),
                pos.getX(), pos.getY(), pos.getZ()));
        if (collector.submits().isEmpty()) {
            return line.append(": nothing drawn").toString();
        }
        for (SubmitNodeCollector.Submit submit : collector.submits()) {
            List<VertexConsumer.Vertex> vertices = submit.vertices().vertices();
            line.append(String.format(Locale.ROOT, "; texture %s (%s), %d quads",
                    submit.renderType().texture(), describeTexture(submit.renderType().texture()),
                    vertices.size() / 4));
            for (int quad = 0; quad + 3 < vertices.size(); quad += 4) {
                float u0 = Float.MAX_VALUE, u1 = -Float.MAX_VALUE, v0 = Float.MAX_VALUE, v1 = -Float.MAX_VALUE;
                for (VertexConsumer.Vertex vertex : vertices.subList(quad, quad + 4)) {
                    u0 = Math.min(u0, vertex.u);
                    u1 = Math.max(u1, vertex.u);
                    v0 = Math.min(v0, vertex.v);
                    v1 = Math.max(v1, vertex.v);
                }
                line.append(String.format(Locale.ROOT, " [u %.4f..%.4f v %.4f..%.4f]", u0, u1, v0, v1));
            }
        }
        return line.toString();
    }

    /** Where the texture comes from and its size, as the texture manager holds it. */
    private static String describeTexture(Identifier id) {
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(id);
        if (!(texture instanceof DynamicTexture dynamic)) {
            return texture == null ? "missing" : texture.getClass().getSimpleName();
        }
        if (dynamic.getPixels() == null) {
            return "closed";
        }
        String size = dynamic.getPixels().getWidth() + "x" + dynamic.getPixels().getHeight();
        return dynamic.getLabel().equals(id.toString()) ? "image " + size
                : "dynamic \"" + dynamic.getLabel() + "\" " + size;
    }

    /** The block entities of every loaded chunk of the level, ordered by x, then y, then z. */
    private static List<BlockEntity> blockEntities(Level level) {
        List<BlockEntity> blockEntities = new ArrayList<>();
        for (LevelChunk chunk : level.loadedChunks()) {
            blockEntities.addAll(chunk.getBlockEntities().values());
        }
        blockEntities.sort(Comparator.comparingInt((BlockEntity be) -> be.getBlockPos().getX())
                .thenComparingInt(be -> be.getBlockPos().getY())
                .thenComparingInt(be -> be.getBlockPos().getZ()));
        return blockEntities;
    }
}
