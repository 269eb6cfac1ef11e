/*
 * Connects Fabric server events to the mod's memory and presence systems. Player actions such as
 * mining, using blocks or items, sleeping, hurting and killing are written into the acting
 * player's PlayerMemory through PlayerMemoryStore.get. The handler then marks that memory dirty,
 * logs it through MemoryDebug and calls the matching YouEventHandler hook. An end-of-tick handler
 * drives the global presences and the per-level dimension and entity controllers, then runs a set
 * of tick counters. All counters are static and shared by every player and level, so each
 * threshold counts events from the whole server, not from one player.
 */
package me.torrira.x6c6f617468696e67.gameevents;

import java.util.List;

import me.torrira.x6c6f617468696e67.debug.MemoryDebug;
import me.torrira.x6c6f617468696e67.dimensions.infinitestaircase.StaircaseLapseController;
import me.torrira.x6c6f617468696e67.dimensions.lookatyourself.LookAtYourselfController;
import me.torrira.x6c6f617468696e67.dimensions.memorybarn.MemoryBarnController;
import me.torrira.x6c6f617468696e67.dimensions.voidstreet.VoidStreetController;
import me.torrira.x6c6f617468696e67.entities.hollowvillager.HollowVillagerCurse;
import me.torrira.x6c6f617468696e67.entities.hollowvillager.HollowVillagerSpawner;
import me.torrira.x6c6f617468696e67.entities.tallwitness.TallWitnessEntity;
import me.torrira.x6c6f617468696e67.entities.you.YouActionContext;
import me.torrira.x6c6f617468696e67.entities.you.YouEventHandler;
import me.torrira.x6c6f617468696e67.memory.classifier.MobMemoryClassifier;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;
import me.torrira.x6c6f617468696e67.presences.theborrower.TheBorrowerEntity;
import me.torrira.x6c6f617468696e67.presences.thehouseexhales.TheHouseExhales;
import me.torrira.x6c6f617468696e67.presences.thelistener.TheListenerPresence;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;
import me.torrira.x6c6f617468696e67.world.anomaly.WorldAnomalyManager;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class GameWorldEvents {
    // tick
    private static final int PHYSICAL_DENIAL_TICKER_TIME = 10;      // Every half second
    private static final int PATH_RECORD_TICKER_TIME = 20;          // Every second
    private static final int YOU_SPAWN_TICKER_TIME = 100;           // Every 5 seconds

    /**
     * These counters start together at zero and increase together. At tick 20, physical denial and
     * path recording both fire, and every 100 ticks all three fire in the same tick.
     */
    private static int youSpawnTicker = 0;
    private static int physicalDenialTicker = 0;
    private static int pathTicker = 0;

    /**
     * Accumulators for awareness thresholds. They are not keyed by player, so one player's
     * progress can be completed by another, and the player who crosses the threshold gets the
     * award.
     */
    private static int dayLightTicker = 0;
    private static int villagerTimeTicker = 0;
    private static int goodCropBreakCount = 0;
    private static int fishingRodUseCount = 0;
    private static int villagerDetectTicker = 0;

    private GameWorldEvents() {

    }

    /**
     * Called from LoathingMemoryEvents.register after that class has added its own lifecycle and
     * autosave listeners. Within the same event, those listeners therefore run ahead of the ones
     * added here.
     */
    public static void register() {
        registerTickEvents();
        registerChatEvents();
        registerBlockEvents();
        registerItemEvents();
        registerSleepEvents();
        registerCombatEvents();
        registerStopEvents();
    }

    private static void registerTickEvents() {
        // Runs once per server tick on the server thread. Global presences tick first, then the
        // per-level controllers for every loaded level, including levels with no players, then the
        // periodic player work.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            TheListenerPresence.tick(server);
            HollowVillagerCurse.tick(server);
            HollowVillagerSpawner.tick(server);
            WorldAnomalyManager.tick(server);
            TheWorldNoticesYouPresence.tick(server);

            for (ServerLevel level : server.getAllLevels()) {
                TallWitnessEntity.tick(level);
                TheHouseExhales.tick(level, server);
                StaircaseLapseController.tick(level);
                LookAtYourselfController.tick(level);
                MemoryBarnController.tick(level);
                VoidStreetController.tick(level);
            }

            physicalDenialTicker++;
            pathTicker++;
            youSpawnTicker++;

            if (physicalDenialTicker >= PHYSICAL_DENIAL_TICKER_TIME) {
                physicalDenialTicker = 0;

                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    YouEventHandler.onPhysicalDenialTick(player);
                }
            }

            if (pathTicker >= PATH_RECORD_TICKER_TIME) {
                pathTicker = 0;

                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    recordPathPoint(player);
                }
            }

            if (youSpawnTicker >= YOU_SPAWN_TICKER_TIME) {
                youSpawnTicker = 0;

                YouEventHandler.onGlobalSpawnTick(server);
            }

            // dayLightTicker rises by one for each player in a level where TimeUtils reports day
            // and it is raining. With one such player the award takes 6000 ticks (five minutes at
            // 20 ticks per second); with two players it takes 3000 ticks. The counter resets only
            // on award, so progress carries over dry spells and nights.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                ServerLevel level = player.level();

                if (TimeUtils.isDay(level)) {
                    if (level.getWeatherData().isRaining()) {
                        dayLightTicker++;

                        if (dayLightTicker >= 6000) {
                            TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.DAYLIGHT_FIVE_MINUTES);
                            dayLightTicker = 0;
                        }
                    }
                }
            }

            // Villager detection runs once every 1200 ticks, which is one minute.
            villagerDetectTicker++;

            if (villagerDetectTicker >= 1200) {
                // The path block above has just run and reset its counter on this tick.
                if (pathTicker == 0) {
                    // Each pass adds one to villagerTimeTicker for every player with a Villager
                    // inside their bounding box inflated by 16 blocks. The award fires when the
                    // shared count reaches 6000 such increments.
                    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                        List<Villager> nearbyVillagers = player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(16.0D));

                        if (!nearbyVillagers.isEmpty()) {
                            villagerTimeTicker++;

                            if (villagerTimeTicker >= 6000) {
                                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.VILLAGER_FIVE_MINUTES);
                                villagerTimeTicker = 0;
                            }
                        }
                    }

                }

                // This reset sits outside the pathTicker check, so the minute counter restarts
                // whatever that check gave.
                villagerDetectTicker = 0;
            }
        });
    }

    private static void registerChatEvents() {
        // The signed text is lowercased before it reaches YouEventHandler, so the handler only
        // ever sees lowercase input.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, bound) -> {
            YouEventHandler.onChatMessage(sender, message.signedContent().toLowerCase());
        });
    }

    private static void registerBlockEvents() {
        // AFTER fires only after the block has actually been broken, so the recorded mined
        // position and palette describe a completed break.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, entity) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // Only fully grown crops count. Every tenth such break across all players resets the
            // count to 0 and awards FARMING to the player who made that break.
            if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
                goodCropBreakCount++;

                if (goodCropBreakCount >= 10) {
                    goodCropBreakCount = 0;
                    TheWorldNoticesYouPresence.addAwareness(serverPlayer, AwarenessRules.FARMING);
                }
            }

            // The block's registry id is the key used by routine and base memory.
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());

            PlayerMemory memory = PlayerMemoryStore.get(serverPlayer);
            long now = serverPlayer.level().getGameTime();

            // Actions are stamped with level game time in ticks, not wall-clock time.
            memory.action.recordAction(now);
            memory.routine.recordMinedBlock(blockId, pos);
            memory.base.recordPaletteBlock(blockId);
            memory.markDirty();

            MemoryDebug.printYou(serverPlayer, memory, "world_mine_block");

            YouEventHandler.onPlayerAction(serverPlayer, YouActionContext.MINE_BLOCK);
        });

        // UseBlockCallback also fires on the logical client, hence the isClientSide check.
        // Returning PASS lets vanilla handling such as opening a chest go on, so recording happens
        // before the real interaction.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.isClientSide()) {
                return InteractionResult.PASS;
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }

            BlockPos pos = hitResult.getBlockPos();
            BlockState state = world.getBlockState(pos);
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());

            PlayerMemory memory = PlayerMemoryStore.get(serverPlayer);
            long now = serverPlayer.level().getGameTime();
            YouActionContext context = YouActionContext.USE_BLOCK;

            memory.action.recordAction(now);
            memory.routine.recordBlockInteraction(blockId, pos);
            memory.base.recordPaletteBlock(blockId);

            // The branches are exclusive, so a block gets at most one specific context; any other
            // block keeps USE_BLOCK.
            if (state.getBlock() instanceof ChestBlock ||
                    state.getBlock() instanceof BarrelBlock ||
                    state.getBlock() instanceof TrappedChestBlock) {
                memory.routine.recordChest(pos);
                memory.base.recordChest(pos);

                context = YouActionContext.OPEN_CHEST;

                TheListenerPresence.onChestOpened(serverPlayer, pos);

                // When TheBorrowerEntity returns true, FAIL cancels the vanilla interaction. This
                // return also skips markDirty, the debug print and the You action hook, although
                // the chest was already recorded above.
                if (TheBorrowerEntity.onChestOpened(serverPlayer, pos)) {
                    return InteractionResult.FAIL;
                }
            } else if (state.getBlock() instanceof FurnaceBlock) {
                memory.routine.recordFurnace(pos);

                context = YouActionContext.USE_FURNACE;
            } else if (state.getBlock() instanceof DoorBlock) {
                memory.routine.recordDoor(pos);
                memory.base.recordDoor(pos);

                context = YouActionContext.USE_DOOR;

                TheListenerPresence.onDoorUsed(serverPlayer, pos);
            } else if (state.getBlock() instanceof BedBlock) {
                memory.base.recordBed(pos);

                context = YouActionContext.USE_BED;
            }

            memory.markDirty();

            // The debug tag is built from the final context, for example
            // world_use_block_open_chest.
            MemoryDebug.printYou(serverPlayer, memory, "world_use_block_" + context.name().toLowerCase());

            YouEventHandler.onPlayerAction(serverPlayer, context);

            return InteractionResult.PASS;
        });

    }

    private static void registerItemEvents() {
        // Only server-side ServerPlayer uses with a non-empty hand are recorded; everything else
        // passes straight through.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.isClientSide()) {
                return InteractionResult.PASS;
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }

            ItemStack stack = player.getItemInHand(hand);

            if (stack.isEmpty()) {
                return InteractionResult.PASS;
            }

            // Every rod use counts, casting and reeling alike. The shared count must reach 6000
            // uses before FISHING_FIVE_MINUTES is awarded.
            if (stack.getItem() instanceof FishingRodItem) {
                fishingRodUseCount++;

                if (fishingRodUseCount >= 6000) {
                    fishingRodUseCount = 0;
                    TheWorldNoticesYouPresence.addAwareness(serverPlayer, AwarenessRules.FISHING_FIVE_MINUTES);
                }
            }

            Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());

            PlayerMemory memory = PlayerMemoryStore.get(serverPlayer);
            long now = serverPlayer.level().getGameTime();
            YouActionContext context = YouActionContext.USE_ITEM;

            memory.action.recordAction(now);
            memory.items.recordUsed(itemId);

            // Food is detected from the item type's default components, not the held stack's. The
            // use is recorded when it begins, not when eating finishes.
            if (stack.getItem().components().has(DataComponents.FOOD)) {
                memory.items.recordEaten(itemId);
                memory.routine.recordFoodEaten();

                context = YouActionContext.EAT_FOOD;
            }

            memory.markDirty();

            MemoryDebug.printYou(serverPlayer, memory, "world_use_item_" + context.name().toLowerCase());

            YouEventHandler.onPlayerAction(serverPlayer, context);

            // Called for every recorded item use, food or not.
            TheListenerPresence.onEat(serverPlayer);

            return InteractionResult.PASS;
        });
    }

    private static void registerSleepEvents() {
        // The bed position is stored both as a sleep attempt and as a base bed.
        EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }

            PlayerMemory memory = PlayerMemoryStore.get(player);
            long now = player.level().getGameTime();

            memory.action.recordAction(now);
            memory.sleep.recordSleepAttempt(sleepingPos, now);
            memory.base.recordBed(sleepingPos);
            memory.markDirty();

            MemoryDebug.printYou(player, memory, "world_sleep_attempt");

            YouEventHandler.onSleepAttempt(player);

            ServerLevel level = player.level();
            // level and player are captured for the TallWitnessEntity activation, which is
            // submitted through the server's executor after the You sleep hook has run.
            level.getServer().execute(() -> TallWitnessEntity.tryToActivate(level, player, sleepingPos));
        });

        // STOP_SLEEPING fires on every wake-up. A wake is skipped when consumeForcedWake returns
        // true, or when the player is sleep-locked while the witness is active; any other wake
        // counts as a successful sleep.
        EntitySleepEvents.STOP_SLEEPING.register((entity, pos) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }

            if (TallWitnessEntity.consumeForcedWake(player)) {
                return;
            }

            if (TallWitnessEntity.isSleepLocked(player) && TallWitnessEntity.isActive()) {
                return;
            }

            PlayerMemory memory = PlayerMemoryStore.get(player);
            long now = player.level().getGameTime();

            // The success is stored at the player's current block position, not at the position
            // passed to the event.
            memory.sleep.recordSuccessfulSleep(player.blockPosition(), now);
            memory.markDirty();

            MemoryDebug.printYou(player, memory, "world_sleep_success");

            TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.SLEEP_SUCCESS);

            YouEventHandler.onSuccessfulSleep(player);
        });
    }

    private static void registerCombatEvents() {
        // A hit is recorded only when the damage source's causing entity is a ServerPlayer, so
        // player-on-player hits are included.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, originalDamage, adjustedDamage, blocked) -> {
            Entity attacker = source.getEntity();

            if (!(attacker instanceof ServerPlayer player)) {
                return;
            }

            PlayerMemory memory = PlayerMemoryStore.get(player);
            long now = player.level().getGameTime();
            Identifier targetType = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            // The weapon is whatever is in the main hand when the event fires, or null when that
            // hand is empty.
            Identifier weapon = getHeldItemId(player);
            MobDisposition disposition = MobMemoryClassifier.classify(entity);

            memory.action.recordAction(now);
            memory.violence.recordHurt(targetType, disposition, weapon, entity.blockPosition(), now);
            memory.markDirty();

            MemoryDebug.printYou(player, memory, "world_hurt_" + disposition.name().toLowerCase());

            // false marks a hurt; the AFTER_DEATH handler passes true for a kill.
            YouEventHandler.onPlayerViolence(player, disposition, false);
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // A dead player gets PLAYER_DIED before the killer check, so the award applies
            // whatever caused the death.
            if (entity instanceof ServerPlayer deadPlayer) {
                TheWorldNoticesYouPresence.addAwareness(deadPlayer, AwarenessRules.PLAYER_DIED);
            }

            Entity attacker = source.getEntity();

            if (!(attacker instanceof ServerPlayer player)) {
                return;
            }

            PlayerMemory memory = PlayerMemoryStore.get(player);
            long now = player.level().getGameTime();
            Identifier targetType = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            Identifier weapon = getHeldItemId(player);
            MobDisposition disposition = MobMemoryClassifier.classify(entity);

            memory.action.recordAction(now);
            memory.violence.recordKill(targetType, disposition, weapon, entity.blockPosition(), now);
            memory.markDirty();

            MemoryDebug.printYou(player, memory, "world_kill_" + disposition.name().toLowerCase());

            TheWorldNoticesYouPresence.addAwareness(player, 8);

            YouEventHandler.onPlayerViolence(player, disposition, true);
        });
    }

    private static void registerStopEvents() {
        // The static state below belongs to the world that is closing. In single player another
        // world may be opened next in the same session.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LookAtYourselfController.clearAll();
            MemoryBarnController.clearAll();
            VoidStreetController.clearAll();
            StaircaseLapseController.clearAll();
            TallWitnessEntity.clearAll();
            TheListenerPresence.clearAll();
            TheHouseExhales.clearAll();
            TheBorrowerEntity.clearAll();
            TheWorldNoticesYouPresence.clearAll();
            WorldAnomalyManager.clearAll();
        });
    }

    /**
     * Runs every 20 ticks for each online player. The point is always added to routine memory, but
     * the memory is marked dirty only when YouEventHandler.isNearby reports true within 48 blocks.
     */
    private static void recordPathPoint(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);

        memory.routine.recordPathPoint(player.blockPosition());

        if (YouEventHandler.isNearby(player, 48.0D)) {
            memory.markDirty();
        }
    }

    /**
     * Returns null for an empty main hand, and the violence records receive that null as the
     * weapon.
     */
    private static Identifier getHeldItemId(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();

        if (stack.isEmpty()) {
            return null;
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
