// Stand-in for Fabric Loader, not the real one.
package standin.launcher;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import standin.ClientRender;

/**
 * Starts the mod the way Fabric would: reads every fabric.mod.json on the class path, calls its
 * entrypoints, applies its mixins and starts a server. Entrypoints and mixins run once per JVM;
 * each start makes a new server.
 */
public final class Boot {

    private static boolean mainDone;
    private static boolean clientDone;
    private static final Set<String> APPLIED = new HashSet<>();

    private Boot() {
    }

    /** Starts the mod (and with {@code client} its client side) on a new server for that world. */
    public static synchronized MinecraftServer start(boolean client, Path worldDir, long seed) {
        applyMixins(client);
        initMain();
        MinecraftServer server = new MinecraftServer(worldDir, seed);
        server.start();
        if (client) {
            if (!clientDone) {
                clientDone = true;
                // Client entrypoints run here after the server has started; Fabric Loader runs
                // them while the client starts up, before any integrated server exists.
                for (String type : entrypoints("client")) {
                    ((ClientModInitializer) create(type)).onInitializeClient();
                }
            }
            ClientRender.start(server);
        }
        return server;
    }

    /** Runs the data generation entrypoints with their output under {@code out}; returns the packs made. */
    public static synchronized List<FabricDataGenerator.Pack> datagen(Path out) {
        initMain();
        FabricDataGenerator generator = new FabricDataGenerator(out);
        for (String type : entrypoints("fabric-datagen")) {
            ((DataGeneratorEntrypoint) create(type)).onInitializeDataGenerator(generator);
        }
        return generator.getPacks();
    }

    /** Fills the vanilla registries, then calls the main entrypoints (once). */
    private static void initMain() {
        Bootstrap.bootStrap();
        if (!mainDone) {
            mainDone = true;
            for (String type : entrypoints("main")) {
                ((ModInitializer) create(type)).onInitialize();
            }
        }
    }

    /** Applies the mixins of each mod's mixin configs: common ones, then client or server ones. */
    private static void applyMixins(boolean client) {
        for (JsonObject mod : mods()) {
            for (JsonElement entry : array(mod, "mixins")) {
                // An object entry is read only for its config, so every listed config is applied
                // on both sides; Fabric Loader also reads its environment key and skips a
                // client-only config on a server.
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString()
                        : entry.getAsString();
                JsonObject json = read(loader().getResource(config), config);
                String pkg = json.has("package") ? json.get("package").getAsString() + "." : "";
                List<JsonElement> names = new ArrayList<>(array(json, "mixins"));
                names.addAll(array(json, client ? "client" : "server"));
                for (JsonElement name : names) {
                    String className = pkg + name.getAsString();
                    if (APPLIED.add(className)) {
                        try {
                            MixinApplier.apply(className, loader());
                        } catch (ReflectiveOperationException | IOException e) {
                            throw new IllegalStateException("mixin " + className + " could not be applied", e);
                        }
                    }
                }
            }
        }
    }

    /** The class names of one entrypoint kind, over all mods. */
    private static List<String> entrypoints(String kind) {
        List<String> types = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject all = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (JsonElement e : array(all, kind)) {
                // Only an object entry's value is used, always as a class name; Fabric Loader also
                // reads the adapter and accepts a value naming a static field or method after ::,
                // which Class.forName here cannot load.
                types.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        return types;
    }

    private static Object create(String type) {
        try {
            return Class.forName(type, true, loader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("entrypoint " + type + " could not be created", e);
        }
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources("fabric.mod.json"))) {
                mods.add(read(url, "fabric.mod.json"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("fabric.mod.json could not be listed", e);
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("no fabric.mod.json on the class path");
        }
        return mods;
    }

    private static List<JsonElement> array(JsonObject object, String key) {
        List<JsonElement> list = new ArrayList<>();
        if (object.has(key)) {
            JsonArray array = object.getAsJsonArray(key);
            array.forEach(list::add);
        }
        return list;
    }

    private static JsonObject read(URL url, String name) {
        if (url == null) {
            throw new IllegalStateException(name + " not found on the class path");
        }
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(name + " could not be read", e);
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : Boot.class.getClassLoader();
    }
}
