// Stand-in for Minecraft, not the real game.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.WeatherData;

import standin.Trace;

/**
 * The stand-in server: its levels (the three vanilla ones plus every data/NS/dimension/PATH.json),
 * players, registries, clocks, weather and queued tasks, driven one tick at a time by runTick.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final long seed;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Registry<DimensionType> dimensionTypes = new Registry<>(Registries.DIMENSION_TYPE);
    private final Registry<Biome> biomes = new Registry<>(Registries.BIOME);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final WeatherData weatherData = new WeatherData();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Holder<WorldClock> overworldClock;
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir, long seed) {
        Bootstrap.bootStrap();
        this.worldDir = worldDir;
        this.seed = seed;
        Registry<WorldClock> clocks = new Registry<>(Registries.WORLD_CLOCK);
        overworldClock = Registry.registerForHolder(clocks, ResourceKey.create(Registries.WORLD_CLOCK, Identifier.withDefaultNamespace("overworld")), new WorldClock());
        Registry.register(dimensionTypes, Identifier.withDefaultNamespace("overworld"), new DimensionType(-64, 384, Optional.of(overworldClock)));
        Registry.register(dimensionTypes, Identifier.withDefaultNamespace("the_nether"), new DimensionType(0, 256, Optional.empty()));
        Registry.register(dimensionTypes, Identifier.withDefaultNamespace("the_end"), new DimensionType(0, 256, Optional.empty()));
        // Only these seven biomes and three dimension types exist here, and the forest tag holds
        // just the three biomes listed below; the game loads its biomes, dimension types and tags
        // from data.
        for (String b : new String[] {"plains", "forest", "birch_forest", "dark_forest", "the_void", "nether_wastes", "the_end"}) {
            Registry.register(biomes, Identifier.withDefaultNamespace(b), new Biome());
        }
        for (String b : new String[] {"forest", "birch_forest", "dark_forest"}) {
            biomes.bindTag(BiomeTags.IS_FOREST, Identifier.withDefaultNamespace(b));
        }
        Registry<PaintingVariant> paintings = new Registry<>(Registries.PAINTING_VARIANT);
        for (Map.Entry<Identifier, URL> e : findData("painting_variant", ".json").entrySet()) {
            JsonObject json = readJson(e.getValue());
            Registry.register(paintings, e.getKey(), new PaintingVariant(json.get("width").getAsInt(), json.get("height").getAsInt(),
                    Identifier.parse(json.get("asset_id").getAsString())));
        }
        for (Registry<?> r : List.of(clocks, dimensionTypes, biomes, paintings)) {
            registryAccess.add(r);
        }
    }

    /** Creates the levels, reads back what the world folder keeps, then fires SERVER_STARTED. */
    public void start() {
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create world folder " + worldDir, e);
        }
        addLevel(Level.OVERWORLD, "overworld", "plains");
        addLevel(Level.NETHER, "the_nether", "nether_wastes");
        addLevel(Level.END, "the_end", "the_end");
        // Of a dimension file, only "type" and generator.settings.biome are read. A missing type
        // means the overworld, and the game reads the rest of the generator too, which is ignored
        // here.
        for (Map.Entry<Identifier, URL> e : findData("dimension", ".json").entrySet()) {
            JsonObject json = readJson(e.getValue());
            String type = json.has("type") ? json.get("type").getAsString() : "minecraft:overworld";
            String biome = "minecraft:plains";
            JsonObject generator = json.has("generator") ? json.getAsJsonObject("generator") : null;
            if (generator != null && generator.has("settings") && generator.getAsJsonObject("settings").has("biome")) {
                biome = generator.getAsJsonObject("settings").get("biome").getAsString();
            }
            addLevel(ResourceKey.create(Registries.DIMENSION, e.getKey()), type, biome);
        }
        load();
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void addLevel(ResourceKey<Level> key, String type, String biome) {
        Holder<DimensionType> typeHolder = dimensionTypes.get(Identifier.parse(type))
                .orElseThrow(() -> new IllegalStateException("Unknown dimension type " + type + " for " + key.identifier()));
        Holder<Biome> biomeHolder = biomes.get(Identifier.parse(biome)).orElseGet(() -> biomes.getOrThrow(
                ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"))));
        levels.put(key, new ServerLevel(this, key, typeHolder, biomeHolder, seed));
    }

    /** One server tick: queued tasks, clocks, every level (time, random ticks, entities), then END_SERVER_TICK. */
    public void runTick() {
        tickCount++;
        // Here every task waits for the next tick. The game instead runs a task at once when
        // execute is called on the server thread. Tasks queued while this loop drains still run in
        // this same tick.
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        clockManager.tick(overworldClock);
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires SERVER_STOPPING, then writes what the world folder keeps. */
    public void stop() {
        if (running) {
            running = false;
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            save();
        }
    }

    /** The file in the world folder that keeps the clock and each level's game time and entities. */
    private Path levelFile() {
        return worldDir.resolve("level.dat");
    }

    /**
     * Writes the overworld clock and, per level, its game time and its non-player entities (each
     * the entity's saveWithoutId data with its type id under "id").
     */
    private void save() {
        // All state goes into one compressed level.dat keyed by dimension id, with the entities
        // inside it. The game keeps entities in region files, keeps players in their own files,
        // and puts level data under a "Data" tag. Players are not saved here at all.
        CompoundTag root = new CompoundTag();
        root.putLong("clock", clockManager.getTotalTicks(overworldClock));
        for (ServerLevel level : levels.values()) {
            CompoundTag saved = new CompoundTag();
            saved.putLong("time", level.getGameTime());
            ListTag entities = new ListTag();
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Player)) {
                    CompoundTag tag = new CompoundTag();
                    entity.saveWithoutId(new ValueOutput(tag));
                    tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
                    entities.add(tag);
                }
            }
            saved.put("entities", entities);
            root.put(level.dimension().identifier().toString(), saved);
        }
        try {
            NbtIo.writeCompressed(root, levelFile());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + levelFile(), e);
        }
    }

    /**
     * Reads back what {@link #save} wrote, if the world folder has it: the clock, each level's game
     * time, and its entities, each made by its type and loaded (types the stand-in cannot make
     * without more, such as dropped items and paintings, are left out).
     */
    private void load() {
        if (!Files.exists(levelFile())) {
            return;
        }
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(levelFile(), NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + levelFile(), e);
        }
        clockManager.setTotalTicks(overworldClock, root.getLongOr("clock", 0L));
        for (ServerLevel level : levels.values()) {
            CompoundTag saved = root.getCompoundOrEmpty(level.dimension().identifier().toString());
            level.setGameTime(saved.getLongOr("time", 0L));
            ListTag entities = saved.getListOrEmpty("entities");
            for (int i = 0; i < entities.size(); i++) {
                CompoundTag tag = entities.getCompoundOrEmpty(i);
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(tag.getStringOr("id", "")));
                Entity entity = type == null ? null : type.create(level);
                if (entity != null) {
                    entity.load(new ValueInput(tag));
                    level.addWithoutTrace(entity);
                }
            }
        }
    }

    /** A player joins: placed on the ground at the overworld spawn, added to the player list and level. */
    public ServerPlayer addPlayer(String name) {
        ServerLevel overworld = overworld();
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        BlockPos spawn = overworld.getRespawnData().pos();
        // The player is put at the centre of the exact respawn block, with no spawn-radius spread
        // as in the game.
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        playerList.add(player);
        overworld.addWithoutTrace(player);
        Trace.record("join", name + " " + Level.describe(player));
        return player;
    }

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        // This returns a copy rather than the game's live view of the map, so adding a level while
        // a caller loops over this does not disturb that loop.
        return new ArrayList<>(levels.values());
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    private static JsonObject readJson(URL url) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    /** Every data/NS/kind/PATH.ext on the class path (directories and jars), by id NS:PATH. */
    static Map<Identifier, URL> findData(String kind, String ext) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MinecraftServer.class.getClassLoader();
        }
        Map<Identifier, URL> found = new TreeMap<>();
        try {
            // Data files are found by scanning every data/ root on the class path rather than
            // through data packs, so nothing can override or disable a file. When two roots hold
            // the same id, the putIfAbsent keeps the one seen first.
            for (URL root : Collections.list(loader.getResources("data/"))) {
                List<String> names = new ArrayList<>();
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream().forEach(e -> names.add(e.getName()));
                } else {
                    Path dir = Path.of(root.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(dir.resolve("data"))) {
                        walk.filter(Files::isRegularFile).forEach(p -> names.add(dir.relativize(p).toString().replace('\\', '/')));
                    }
                }
                for (String name : names) {
                    String[] parts = name.split("/", 4);
                    if (parts.length == 4 && parts[0].equals("data") && parts[2].equals(kind) && name.endsWith(ext)) {
                        String path = parts[3].substring(0, parts[3].length() - ext.length());
                        found.putIfAbsent(Identifier.fromNamespaceAndPath(parts[1], path), loader.getResource(name));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path for data/*/" + kind, e);
        }
        return found;
    }
}
