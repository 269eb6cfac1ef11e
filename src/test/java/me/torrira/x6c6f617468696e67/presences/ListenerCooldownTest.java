package me.torrira.x6c6f617468696e67.presences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;
import standin.Trace;

/** TheListenerPresence (J14): each echo kind has its own cooldown per player, usable again on the very tick it ends. */
class ListenerCooldownTest {
    /** Echo sound per kind, and the kind's cooldown: block place, eating, chest open, door knock. */
    private static final String[] ECHOES = {"stone.place ambient", "generic.eat ambient", "chest.open ambient", "door_knock_quick ambient"};
    private static final int[] COOLDOWNS = {900, 1200, 1500, 1800};

    private final GameHarness game = new GameHarness(5L, false);
    /** Echo kind, player side (0 near x 0, 1 near x 1000) and tick of every echo heard. */
    private final Set<String> heard = new HashSet<>();
    private int placed;

    private void act(ServerPlayer player, int kind) {
        BlockPos base = player.blockPosition();
        switch (kind) {
            case 0 -> {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT, 8));
                PlayerActions.placeBlock(player, base.offset(-4, -1, placed++ - 4));
            }
            case 1 -> {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD, 8));
                PlayerActions.useItem(player);
            }
            case 2 -> PlayerActions.useBlock(player, base.offset(2, 0, 0));
            default -> PlayerActions.useBlock(player, base.offset(-2, 0, 0));
        }
    }

    /** Runs ticks, noting each new echo sound with its kind, side and tick. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            game.ticks(1);
            List<String> lines = Trace.lines();
            Trace.clear();
            for (String line : lines) {
                for (int kind = 0; kind < ECHOES.length; kind++) {
                    if (line.startsWith("sound: ") && line.contains(ECHOES[kind])) {
                        double x = Double.parseDouble(line.split(" at ")[1].split(" ")[0]);
                        heard.add(kind + " " + (x < 500 ? 0 : 1) + " " + game.server.overworld().getGameTime());
                    }
                }
            }
        }
    }

    private long echoes(int kind, int side) {
        return heard.stream().filter(h -> h.startsWith(kind + " " + side + " ")).count();
    }

    @Test
    void eachKindWaitsItsOwnCooldownPerPlayer() {
        ServerPlayer early = game.join("Early");
        ServerPlayer exact = game.join("Exact");
        GameHarness.floor(game.server.overworld(), new BlockPos(1000, 63, 0), 8);
        exact.teleportTo(1000.5, 64, 0.5);
        for (ServerPlayer player : List.of(early, exact)) {
            BlockPos pos = player.blockPosition();
            game.server.overworld().setBlock(pos.offset(2, 0, 0), Blocks.CHEST.defaultBlockState(), 3);
            game.server.overworld().setBlock(pos.offset(-2, 0, 0), Blocks.OAK_DOOR.defaultBlockState(), 3);
        }
        long start = game.server.overworld().getGameTime();
        for (int kind = 0; kind < 4; kind++) {
            act(early, kind);
            act(exact, kind);
        }
        // One player tries each kind a tick before its cooldown ends, the other on the tick it ends.
        for (int kind = 0; kind < 4; kind++) {
            tick((int) (start + COOLDOWNS[kind] - 1 - game.server.overworld().getGameTime()));
            act(early, kind);
            tick(1);
            act(exact, kind);
        }
        tick(300);
        for (int kind = 0; kind < 4; kind++) {
            assertEquals(1, echoes(kind, 0), ECHOES[kind]);
            assertEquals(2, echoes(kind, 1), ECHOES[kind]);
        }
        game.stop();
    }
}
