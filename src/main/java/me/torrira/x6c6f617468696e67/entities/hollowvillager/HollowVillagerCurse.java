package me.torrira.x6c6f617468696e67.entities.hollowvillager;

import java.util.ArrayList;
import java.util.List;

import me.torrira.x6c6f617468696e67.debug.MemoryDebug;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.modules.entities.HollowVillagerMemory;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The curse a hollow villager leaves on its player. While it lasts, the hollow keeps visiting the
 * player's base and changes one thing there per visit. All of its state lives in the player's
 * hollowVillager memory, so it survives restarts.
 */
public final class HollowVillagerCurse {
    /**
     * 72000 ticks is three in-game days.
     */
    private static final long CURSE_DURATION_TICKS = 24000L * 3;
    /**
     * 200 ticks is 10 s. The counter is shared by all players, as in HollowVillagerSpawner.
     */
    private static final int TICK_INTERVAL = 200;
    /**
     * At most one visit every 2400 ticks (2 min) per player.
     */
    private static final long STALK_INTERVAL_TICKS = 2400L;
    /**
     * Signs and replacements land within this many blocks of the base, each way.
     */
    private static final int ACT_RADIUS = 6;
    private static final int ACT_ATTEMPTS = 24;

    private static int ticker = 0;

    private HollowVillagerCurse() {
    }

    /**
     * Starts a fresh curse when none is live. A live curse is left as it is, so hitting a second
     * hollow does not extend it.
     */
    public static void activateFromEntity(ServerPlayer player, HollowVillagerEntity hollow) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        HollowVillagerMemory curse = memory.hollowVillager;
        long now = player.level().getGameTime();

        if (!curse.canSpawnNewHollow(now)) {
            return;
        }

        curse.clear();
        curse.beginCurse(now, CURSE_DURATION_TICKS, hollow.getUUID(), hollow.blockPosition());
        curse.lastKnownBed = memory.sleep.lastBedPos;

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.HOLLOW_INTERACT);
        memory.markDirty();
        MemoryDebug.printHollow(player, memory, "hollow_curse_start");
    }

    public static void tick(MinecraftServer server) {
        ticker++;

        if (ticker < TICK_INTERVAL) {
            return;
        }

        ticker = 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(server.overworld(), player);
        }
    }

    /**
     * The base is remembered in overworld coordinates, so the visits act on the overworld.
     */
    private static void tickPlayer(ServerLevel level, ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);
        HollowVillagerMemory curse = memory.hollowVillager;

        if (!curse.active) {
            return;
        }

        long now = level.getGameTime();

        if (curse.isExpired(now)) {
            curse.clear();
            memory.markDirty();
            MemoryDebug.printHollow(player, memory, "hollow_curse_expired");
            return;
        }

        if (now - curse.lastStalkGameTime < STALK_INTERVAL_TICKS) {
            return;
        }

        // The suspected home wins over the last bed. With neither, there is nothing to stalk yet.
        BlockPos base = memory.base.suspectedHome != null ? memory.base.suspectedHome : memory.sleep.lastBedPos;
        if (base == null) {
            return;
        }

        curse.lastStalkedBase = base.immutable();
        if (memory.sleep.lastBedPos != null) {
            curse.lastKnownBed = memory.sleep.lastBedPos;
        }
        curse.lastStalkGameTime = now;

        doOneAct(level, player, memory, base);

        memory.markDirty();
        MemoryDebug.printHollow(player, memory, "hollow_stalk");
    }

    /**
     * Starts from a random act and falls through the others until one can be done, so a visit
     * changes at most one thing.
     */
    private static void doOneAct(ServerLevel level, ServerPlayer player, PlayerMemory memory, BlockPos base) {
        int first = level.getRandom().nextInt(4);

        for (int i = 0; i < 4; i++) {
            boolean done = switch ((first + i) % 4) {
                case 0 -> stealItem(level, memory);
                case 1 -> placeSign(level, player, memory, base);
                case 2 -> openDoor(level, memory);
                default -> replaceBlock(level, player, memory, base);
            };

            if (done) {
                return;
            }
        }
    }

    /**
     * Takes one item out of the first known chest that holds any.
     */
    private static boolean stealItem(ServerLevel level, PlayerMemory memory) {
        for (BlockPos chestPos : memory.base.knownChests) {
            if (!(level.getBlockEntity(chestPos) instanceof Container container)) {
                continue;
            }

            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                if (!container.getItem(slot).isEmpty()) {
                    container.removeItem(slot, 1);
                    memory.hollowVillager.stolenItems++;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Places a sign in an air block standing on a solid block near the base.
     */
    private static boolean placeSign(ServerLevel level, ServerPlayer player, PlayerMemory memory, BlockPos base) {
        for (int attempt = 0; attempt < ACT_ATTEMPTS; attempt++) {
            BlockPos pos = randomNear(level, base);

            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) {
                level.setBlock(pos, Blocks.OAK_SIGN.defaultBlockState(), 3);
                memory.hollowVillager.signsPlaced++;
                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.HOLLOW_PLACED_SOMETHING);
                return true;
            }
        }

        return false;
    }

    /**
     * Opens the first known door that is still shut.
     */
    private static boolean openDoor(ServerLevel level, PlayerMemory memory) {
        for (BlockPos doorPos : memory.base.knownDoors) {
            BlockState state = level.getBlockState(doorPos);

            if (state.hasProperty(BlockStateProperties.OPEN) && !state.getValue(BlockStateProperties.OPEN)) {
                level.setBlock(doorPos, state.setValue(BlockStateProperties.OPEN, true), 10);
                memory.hollowVillager.doorsOpened++;
                return true;
            }
        }

        return false;
    }

    /**
     * Swaps a solid block near the base for another solid block the player has built with, so the
     * change looks like the player's own work.
     */
    private static boolean replaceBlock(ServerLevel level, ServerPlayer player, PlayerMemory memory, BlockPos base) {
        List<Block> palette = new ArrayList<>();
        for (Identifier id : memory.base.blockPalette.keySet()) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            if (block.defaultBlockState().isSolid()) {
                palette.add(block);
            }
        }

        if (palette.isEmpty()) {
            return false;
        }

        for (int attempt = 0; attempt < ACT_ATTEMPTS; attempt++) {
            BlockPos pos = randomNear(level, base);
            BlockState current = level.getBlockState(pos);
            Block replacement = palette.get(level.getRandom().nextInt(palette.size()));

            if (current.isSolid() && !current.is(replacement) && level.getBlockEntity(pos) == null) {
                level.setBlock(pos, replacement.defaultBlockState(), 3);
                memory.hollowVillager.replacementsMade++;
                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.HOLLOW_PLACED_SOMETHING);
                return true;
            }
        }

        return false;
    }

    private static BlockPos randomNear(ServerLevel level, BlockPos base) {
        return base.offset(
                level.getRandom().nextInt(ACT_RADIUS * 2 + 1) - ACT_RADIUS,
                level.getRandom().nextInt(5) - 2,
                level.getRandom().nextInt(ACT_RADIUS * 2 + 1) - ACT_RADIUS
        );
    }
}
