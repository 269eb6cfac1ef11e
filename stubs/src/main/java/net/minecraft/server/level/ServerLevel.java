// Stand-in for Minecraft, not the real game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WeatherData;

import standin.Mixins;
import standin.Trace;

/** A level on the server: it ticks its chunks (random ticks) and entities, and knows its server. */
public class ServerLevel extends Level {
    /** Random ticks per 16-block section per tick (the default game rule). */
    public static final int RANDOM_TICK_SPEED = 3;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final long seed;
    private LevelData.RespawnData respawnData;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType, Holder<Biome> biome, long seed) {
        super(dimension, dimensionType, biome, server.registryAccess(), seed);
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) {
                list.add(p);
            }
        }
        return list;
    }

    /** The entity with that UUID, or null. */
    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    boolean hasChunk(int x, int z) {
        return isChunkLoaded(x, z);
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    public WeatherData getWeatherData() {
        return server.getWeatherData();
    }

    /** Where players appear: as set, else above the ground at 0, 0. */
    public LevelData.RespawnData getRespawnData() {
        if (respawnData != null) {
            return respawnData;
        }
        return new LevelData.RespawnData(dimension(), getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO), 0.0F, 0.0F);
    }

    /** Shows particles to the level's players; recorded as a "particles" line. Returns the number of players. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        Trace.record("particles", particle + " x" + count + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z) + " in " + dimension().identifier());
        return players().size();
    }

    /** The same, with the flags for ignoring the client's particle limit and distance. */
    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
                                                        int count, double xDist, double yDist, double zDist, double speed) {
        return sendParticles(particle, x, y, z, count, xDist, yDist, zDist, speed);
    }

    /** Stand-in: sets the game time (read back from the world folder on a start). */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** One tick of this level: game time +1, random ticks in every loaded chunk, then every entity. */
    public void tick() {
        gameTime++;
        for (LevelChunk chunk : loadedChunks()) {
            tickChunk(chunk, RANDOM_TICK_SPEED);
        }
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved() && e.level() == this) {
                e.tick();
            }
        }
    }

    /** Random ticks: tickSpeed random positions in each non-empty 16-block section of the chunk. */
    public void tickChunk(LevelChunk chunk, int tickSpeed) {
        tickSpeed = Mixins.modifyArgument(this, ServerLevel.class, "tickChunk", "tickSpeed", tickSpeed);
        if (tickSpeed <= 0) {
            return;
        }
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        for (int section : chunk.nonEmptySections()) {
            for (int i = 0; i < tickSpeed; i++) {
                BlockPos pos = new BlockPos(baseX + random.nextInt(16), (section << 4) + random.nextInt(16), baseZ + random.nextInt(16));
                BlockState state = chunk.getBlockState(pos);
                if (state.isRandomlyTicking()) {
                    state.randomTick(this, pos, random);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
