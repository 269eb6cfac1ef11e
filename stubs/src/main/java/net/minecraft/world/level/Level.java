// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import standin.Trace;

/**
 * A level: blocks in chunk maps (unset is air), block entities, entities (players included), game
 * time and a random source. Sounds, level events and block changes are recorded with standin.Trace.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionType;
    private final Holder<Biome> biome;
    protected final RandomSource random;
    protected final RegistryAccess registryAccess;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;
    private boolean tracingBlocks = true;

    protected Level(ResourceKey<Level> dimension, Holder<DimensionType> dimensionType, Holder<Biome> biome,
                    RegistryAccess registryAccess, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.biome = biome;
        this.registryAccess = registryAccess;
        this.random = RandomSource.create(seed ^ dimension.identifier().toString().hashCode());
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionType;
    }

    /** True for a level without a server (a client's). */
    public boolean isClientSide() {
        return getServer() == null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server, or null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    public int getMinY() {
        return dimensionType.value().minY();
    }

    /** One above the highest block y. */
    public int getMaxY() {
        return getMinY() + dimensionType.value().height();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() >= getMaxY();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    // ---- chunks and blocks ----

    /** The chunk at chunk coordinates x, z; made (empty) when first asked for. */
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z).toLong(), k -> new LevelChunk(new ChunkPos(x, z)));
    }

    /** True when the chunk at chunk coordinates x, z has been made. */
    protected boolean isChunkLoaded(int x, int z) {
        return chunks.containsKey(new ChunkPos(x, z).toLong());
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Stand-in: the chunks made so far (the loaded chunks). */
    public List<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos).toLong());
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos).toLong());
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /**
     * Sets the block at pos. A block with a block entity gets a new one when its block changes.
     * Returns false when nothing changed or pos is outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.putBlockState(pos, state);
        if (old == state) {
            return false;
        }
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be != null && old.getBlock() != state.getBlock()) {
            chunk.putBlockEntity(pos, null);
            be = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (be == null) {
                be = entityBlock.newBlockEntity(pos.immutable(), state);
                if (be != null) {
                    be.setLevel(this);
                    chunk.putBlockEntity(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if (tracingBlocks) {
            Trace.record("block", dimension.identifier() + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + old + " -> " + state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Stand-in: sets a block without recording a "block" line (launcher fills, structure placing). */
    public boolean setBlockSilently(BlockPos pos, BlockState state) {
        boolean was = tracingBlocks;
        tracingBlocks = false;
        try {
            return setBlock(pos, state, Block.UPDATE_CLIENTS);
        } finally {
            tracingBlocks = was;
        }
    }

    /** Breaks the block (level event 2001) and, if drop, drops its loot (Block.dropResources). */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        levelEvent(2001, pos, Block.getId(state));
        boolean removed = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (drop) {
            Block.dropResources(state, this, pos);
        }
        return removed;
    }

    /** The first position above the highest block of the column that counts as surface for type. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        if (chunks.get(new ChunkPos(x >> 4, z >> 4).toLong()) != null) {
            for (int y = getMaxY() - 1; y >= getMinY(); y--) {
                if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) {
                    return y + 1;
                }
            }
        }
        return getMinY();
    }

    // ---- entities ----

    /** Adds an entity to this level (recorded as "entity+"); false if it is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (!addWithoutTrace(entity)) {
            return false;
        }
        Trace.record("entity+", describe(entity));
        return true;
    }

    /** Takes an entity out of this level (recorded as "entity-"). */
    public void removeEntity(Entity entity) {
        if (removeWithoutTrace(entity)) {
            Trace.record("entity-", "#" + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " in " + dimension.identifier());
        }
    }

    /** Stand-in: adds an entity without a trace line (players joining or changing level). */
    public boolean addWithoutTrace(Entity entity) {
        if (entities.containsKey(entity.getId())) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Stand-in: removes an entity without a trace line; true if it was here. */
    public boolean removeWithoutTrace(Entity entity) {
        return entities.remove(entity.getId(), entity);
    }

    /** Stand-in: a copy of every entity in this level, players included. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** The entity with that number, or null. */
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    /** Stand-in: one line about an entity: number, type, position, level, and a dropped item's stack. */
    public static String describe(Entity e) {
        return "#" + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " at "
                + fmt(e.getX()) + " " + fmt(e.getY()) + " " + fmt(e.getZ()) + " in " + e.level().dimension().identifier()
                + (e instanceof ItemEntity item ? ": " + item.getItem() : "");
    }

    /** Stand-in: a number with at most two decimals. */
    public static String fmt(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }

    public abstract List<? extends Player> players();

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** The entities of a class whose boxes meet box and that pass filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** The nearest player within distance (any distance when negative), spectators skipped. */
    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (!p.isSpectator() && (filter == null || filter.test(p)) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, null);
    }

    /** True when the entity's box meets no solid block. */
    public boolean noCollision(Entity entity) {
        return noCollision(entity.getBoundingBox());
    }

    public boolean noCollision(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
                (int) Math.ceil(box.maxX) - 1, (int) Math.ceil(box.maxY) - 1, (int) Math.ceil(box.maxZ) - 1)) {
            if (getBlockState(p).isSolid() && new AABB(p).intersects(box)) {
                return false;
            }
        }
        return true;
    }

    // ---- sounds and events (recorded) ----

    /** Plays a sound at a point; the stand-in records it as one "sound" line (except is not told apart). */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Trace.record("sound", sound.location() + " " + source.name().toLowerCase(Locale.ROOT) + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z)
                + " volume " + fmt(volume) + " pitch " + fmt(pitch) + " in " + dimension.identifier());
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** A numbered world event (2001 is a block broken, data the block state number); recorded. */
    public void levelEvent(int type, BlockPos pos, int data) {
        String extra = type == 2001 && Block.stateById(data) != null ? " (" + Block.stateById(data) + ")" : "";
        Trace.record("levelEvent", type + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " data " + data + extra + " in " + dimension.identifier());
    }
}
