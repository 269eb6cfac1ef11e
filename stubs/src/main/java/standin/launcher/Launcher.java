// Stand-in for Fabric Loader, not the real one.
package standin.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import standin.ClientRender;
import standin.PlayerActions;
import standin.Trace;

/**
 * The host: starts the mod (see {@link Boot}) and then reads one command a line from standard
 * input, printing every line a player receives or causes, until {@code stop} or end of input.
 * Options: --world DIR, --seed N, --client, --datagen.
 */
public final class Launcher {

    /** The mod's memory store (the stubs are compiled without the mod, so it is found by name). */
    private static final String MEMORY_STORE = "me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore";

    private final MinecraftServer server;
    private final boolean client;
    private ServerPlayer player;

    private Launcher(MinecraftServer server, boolean client) {
        this.server = server;
        this.client = client;
    }

    public static void main(String[] args) throws IOException {
        Path world = null;
        long seed = 0;
        boolean client = false;
        boolean datagen = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Path.of(args[++i]);
                case "--seed" -> seed = Long.parseLong(args[++i]);
                case "--client" -> client = true;
                case "--datagen" -> datagen = true;
                default -> throw new IllegalArgumentException("unknown option " + args[i]
                        + " (options: --world DIR, --seed N, --client, --datagen)");
            }
        }
        if (datagen) {
            Path out = world != null ? world : Files.createTempDirectory("standin-datagen");
            for (FabricDataGenerator.Pack pack : Boot.datagen(out)) {
                System.out.println("created pack in " + pack.output());
            }
            try (Stream<Path> files = Files.walk(out)) {
                files.filter(p -> !p.equals(out)).forEach(p -> System.out.println("created " + p));
            }
            return;
        }
        if (world == null) {
            world = Files.createTempDirectory("standin-world");
        }
        Trace.listen(System.out::println);
        Launcher launcher = new Launcher(Boot.start(client, world, seed), client);
        System.out.println("world " + world + ", seed " + seed + (client ? ", client" : "") + "; ready for commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("stop")) {
                break;
            }
            try {
                launcher.run(words);
            } catch (RuntimeException e) {
                System.out.println("error: " + words[0] + ": " + describe(e));
            }
        }
        launcher.server.stop();
        System.out.println("stopped");
    }

    /** Runs one command. */
    private void run(String[] w) {
        switch (w[0]) {
            case "join" -> {
                player = server.addPlayer(w[1]);
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.runTick();
                }
                System.out.println("ticked " + n + ", game time " + level().getGameTime());
            }
            case "tp" -> {
                ServerLevel to = w.length > 4 ? server.getLevel(ResourceKey.create(Registries.DIMENSION,
                        Identifier.parse(w[4]))) : player().level();
                if (to == null) {
                    throw new IllegalArgumentException("no level " + w[4]);
                }
                player().teleportTo(to, num(w[1]), num(w[2]), num(w[3]), Set.of(), player.getYRot(), player.getXRot(), false);
            }
            case "motion" -> player().setDeltaMovement(new Vec3(num(w[1]), num(w[2]), num(w[3])));
            case "look" -> {
                player().setYRot((float) num(w[1]));
                player.setYHeadRot((float) num(w[1]));
                player.setXRot((float) num(w[2]));
            }
            case "crouch" -> player().setShiftKeyDown(w[1].equals("on"));
            case "setblock" -> level().setBlock(pos(w, 1), BlockStateParser.parse(w[4]), Block.UPDATE_ALL);
            case "fill" -> {
                BlockState state = BlockStateParser.parse(w[7]);
                BlockPos a = pos(w, 1);
                BlockPos b = pos(w, 4);
                int count = 0;
                // Every position in the box is set with no size check, while vanilla /fill refuses
                // a region larger than its block limit.
                for (BlockPos p : BlockPos.betweenClosed(a, b)) {
                    count += level().setBlockSilently(p.immutable(), state) ? 1 : 0;
                }
                System.out.println("filled " + count + " blocks with " + state);
            }
            case "get" -> System.out.println("block " + level().getBlockState(pos(w, 1)));
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(w[1]));
                if (item == null) {
                    throw new IllegalArgumentException("unknown item " + w[1]);
                }
                ItemStack stack = new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1);
                // The new stack replaces whatever is in the main hand, while vanilla /give adds
                // the items to the inventory and drops what does not fit.
                player().setItemInHand(InteractionHand.MAIN_HAND, stack);
                System.out.println("holding " + stack);
            }
            case "break" -> System.out.println("break " + PlayerActions.breakBlock(player(), pos(w, 1)));
            case "use" -> System.out.println("use " + PlayerActions.useBlock(player(), pos(w, 1)));
            case "useitem" -> System.out.println("useitem " + PlayerActions.useItem(player()));
            case "place" -> System.out.println("place " + PlayerActions.placeBlock(player(), pos(w, 1)));
            case "chat" -> PlayerActions.chat(player(), String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
            case "sleep" -> System.out.println("sleep " + PlayerActions.sleep(player(), pos(w, 1)));
            case "wake" -> System.out.println("wake " + PlayerActions.wake(player()));
            case "summon" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(w[1]));
                Entity entity = type == null ? null : type.create(level());
                if (entity == null) {
                    throw new IllegalArgumentException("cannot summon " + w[1]);
                }
                entity.setPos(num(w[2]), num(w[3]), num(w[4]));
                level().addFreshEntity(entity);
                System.out.println("summoned " + entity.getId());
            }
            case "attack" -> System.out.println("attack " + PlayerActions.attack(player(), entity(w[1]),
                    w.length > 2 ? Float.parseFloat(w[2]) : 1.0F));
            case "interact" -> System.out.println("interact " + PlayerActions.interact(player(), entity(w[1])));
            case "click" -> System.out.println("click " + PlayerActions.click(player(), Integer.parseInt(w[1])));
            case "time" -> {
                server.clockManager().setTotalTicks(server.overworld().dimensionTypeRegistration().value()
                        .defaultClock().orElseThrow(), Long.parseLong(w[1]));
                System.out.println("time " + w[1]);
            }
            case "weather" -> {
                // Any word other than rain stops the rain, thunder included, while vanilla
                // /weather thunder starts a thunderstorm.
                server.getWeatherData().setRaining(w[1].equals("rain"));
                System.out.println("weather " + (w[1].equals("rain") ? "rain" : "clear"));
            }
            case "entities" -> level().getAllEntities().forEach(e -> System.out.println(Level.describe(e)));
            case "memory" -> System.out.println("memory " + memory(player()));
            case "render" -> {
                if (!client) {
                    throw new IllegalStateException("render needs --client");
                }
                List<String> frame = ClientRender.frame();
                frame.forEach(System.out::println);
                System.out.println("end of frame (" + frame.size() + " lines)");
            }
            default -> throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    /** The player's memory as the mod would save it: PlayerMemoryStore.get(player).save(). */
    private static Object memory(ServerPlayer player) {
        try {
            Object memory = Class.forName(MEMORY_STORE).getMethod("get", ServerPlayer.class).invoke(null, player);
            return memory.getClass().getMethod("save").invoke(memory);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the memory: " + e, e);
        }
    }

    /** One line about a failed command; where it failed when that was outside the launcher. */
    private static String describe(RuntimeException e) {
        StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        boolean ours = top != null && top.getClassName().equals(Launcher.class.getName());
        if (ours && e instanceof ArrayIndexOutOfBoundsException) {
            return "missing argument";
        }
        String text = e.getMessage() != null ? e.getMessage() : e.toString();
        return ours || top == null || e instanceof IllegalArgumentException ? text : e.getClass().getSimpleName() + ": " + text + " (at " + top + ")";
    }

    private ServerPlayer player() {
        if (player == null) {
            throw new IllegalStateException("no player: use join NAME first");
        }
        return player;
    }

    /** The player's level, or the overworld before anyone joined. */
    private ServerLevel level() {
        return player != null ? player.level() : server.overworld();
    }

    private Entity entity(String number) {
        Entity entity = level().getEntity(Integer.parseInt(number));
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + number + " in " + level().dimension().identifier());
        }
        return entity;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }
}
