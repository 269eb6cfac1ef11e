package me.torrira.x6c6f617468696e67.presences.theworldnoticesyou;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;
import me.torrira.x6c6f617468696e67.utils.CommonDef;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The World Notices You
 * ---------------------
 * Contract
 * - Awareness slowly decays by 1 over time.
 * - Tiers: 1-39 hallucinations, 40-109 world behavior, 110 reveal.
 * - Hallucinations and fake blocks are sent to the affected player only.
 */
public final class TheWorldNoticesYouPresence {

    private TheWorldNoticesYouPresence() {}

    // ==================== CONSTANTS ====================

    private static final int MAX_AWARENESS = 110;
    /**
     * 18,000 ticks is 15 minutes at 20 ticks per second. The test uses the level's game time, so
     * every player in a level loses 1 on the same tick, not 15 minutes after their own last gain.
     */
    private static final long DECREASE_AWARENESS_BY_1_TICKS = 18_000L;
    private static final long RADIO_DURATION_TICKS = 80L;
    private static final double PLAYER_ELEVATION_IN_CINEMATIC_VIEW = 32.0;
    private static final float FOOTSTEPS_CHANCE = 0.0012F;
    private static final float VISUAL_DISTORTION_CHANCE = 0.0007F;
    private static final float STALKER_APPEARANCE_CHANCE = 0.18F;
    private static final int MOB_STARE_INTERVAL_TICKS = 20;
    /**
     * 3,600 ticks, or 3 minutes, between successful decay effects for one player.
     */
    private static final long ENVIRONMENTAL_DECAY_MIN_COOLDOWN_TICKS = 60 * 60;
    /**
     * After the cooldown, about one roll in 400 passes, so an effect is attempted about 20 seconds
     * later on average.
     */
    private static final float ENVIRONMENTAL_DECAY_CHANCE = 0.0025F; // 0.25% per tick
    /**
     * The duration range is 60 to 600 ticks (3 to 30 seconds), inclusive at both ends.
     */
    private static final int ENVIRONMENTAL_EFFECT_MIN_DURATION_TICKS = 20 * 3;
    private static final int ENVIRONMENTAL_EFFECT_MAX_DURATION_TICKS = 20 * 30;
    /**
     * 200 ticks, or 10 seconds. Both applied and ignored gains start it.
     */
    private static final long AWARENESS_GAIN_COOLDOWN_TICKS = 200L;

    // ==================== DELAYED TASKS ====================

    /**
     * Simple delayed task scheduler.
     * Tasks are executed when the server reaches the target tick.
     */
    private record DelayedTask(int executeTick, Runnable task) {}

    /**
     * The list is unordered. Every due task is found by a full scan on each server tick.
     */
    private static final List<DelayedTask> DELAYED_TASKS = new ArrayList<>();

    // ==================== PER-PLAYER STATE TRACKERS ====================

    private static final Map<UUID, Long> LAST_MOB_STARE_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_ENVIRONMENTAL_DECAY_TICK = new HashMap<>();
    private static final Map<UUID, Long> LAST_AWARENESS_GAIN_TICK = new HashMap<>();
    private static final Set<UUID> MOBS_STARING_NOTIFIED = new HashSet<>();

    // =================== MAIN TICK LOOP ===================

    /**
     * Called when the server stops: drops delayed tasks, which hold that server's tick counts, and
     * the per-player game times, so the next world opened in the same session starts clean.
     */
    public static void clearAll() {
        DELAYED_TASKS.clear();
        LAST_MOB_STARE_TICK.clear();
        LAST_ENVIRONMENTAL_DECAY_TICK.clear();
        LAST_AWARENESS_GAIN_TICK.clear();
        MOBS_STARING_NOTIFIED.clear();
    }

    /**
     * Runs due delayed tasks, then ticks every online player.
     */
    public static void tick(MinecraftServer server) {
        runDelayedTasks(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(server, player);
        }
    }

    /**
     * Runs delayed tasks whose target tick has been reached.
     */
    private static void runDelayedTasks(MinecraftServer server) {
        int currentTick = server.getTickCount();

        // Iterate in reverse to allow safe removal during iteration
        for (int i = DELAYED_TASKS.size() - 1; i >= 0; i--) {
            DelayedTask delayedTask = DELAYED_TASKS.get(i);
            if (currentTick >= delayedTask.executeTick()) {
                DELAYED_TASKS.remove(i);
                delayedTask.task().run();
            }
        }
    }

    /**
     * Schedules a task to run after the specified number of ticks.
     *
     * @param server The server to get the current tick from
     * @param delayTicks Number of ticks to wait before executing
     * @param task The task to execute
     */
    private static void schedule(MinecraftServer server, int delayTicks, Runnable task) {
        // runDelayedTasks runs before any player is ticked. A task scheduled during a player tick
        // therefore runs one tick later at the earliest, even with a delay of 0.
        int executeTick = server.getTickCount() + delayTicks;
        DELAYED_TASKS.add(new DelayedTask(executeTick, task));
    }

    /**
     * updateAwareness runs first so that the tiers see the decayed value. The three awareness
     * bands (1-39, 40-109, 110) do not overlap, so at most one tier acts on each tick, besides a
     * reveal that is already running.
     */
    private static void tickPlayer(MinecraftServer server, ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);

        updateAwareness(player, memory);

        maybeRunHallucination(server, player, memory);

        maybeRunWorldBehavior(server, player, memory);

        maybeRunReveal(player, memory);
    }

    // =================== AWARENESS MANAGEMENT ===================

    private static void updateAwareness(ServerPlayer player, PlayerMemory memory) {
        int awareness = memory.theWorldNoticesYou.awareness;

        // The decrement happens only on an exact multiple of the interval. The floor of 0 keeps
        // awareness from going negative.
        if (player.level().getGameTime() % DECREASE_AWARENESS_BY_1_TICKS == 0) {
            awareness = Math.max(0, awareness - 1);
        }

        memory.theWorldNoticesYou.awareness = awareness;
    }

    // =================== HALLUCINATION SYSTEM (Below 40 Awareness) ===================

    private static void maybeRunHallucination(MinecraftServer server, ServerPlayer player, PlayerMemory memory) {
        int awareness = memory.theWorldNoticesYou.awareness;

        // Awareness 0 does nothing. From 40 upward the world-behavior and reveal tiers take over.
        if (awareness <= 0 || awareness >= 40) return;

        if (awareness <= 20) {
            // LOW TIER (1-20): Subtle hallucinations
            if (player.getRandom().nextFloat() < FOOTSTEPS_CHANCE) {
                playPhantomFootstep(server, player);
            }
        } else {
            // HIGH TIER (21-39): More intense hallucinations
            if (player.getRandom().nextFloat() < VISUAL_DISTORTION_CHANCE) {
                triggerVisualDistortion(server, player);
            }
        }
    }

    /**
     * Plays the sound of phantom footsteps behind the player.
     * Only the target player hears this sound.
     * Has a small chance to also summon an invisible "stalker" entity with no hitbox.
     */
    private static void playPhantomFootstep(MinecraftServer server, ServerPlayer player) {
        // Skip if player isn't moving (no point faking footsteps while standing still)
        if (player.getDeltaMovement().horizontalDistanceSqr() < 0.001 || !player.onGround()) {
            return;
        }

        // Only look.x and look.z are used, and they shrink as the gaze tilts. Level gaze puts the
        // sound 2.5 blocks behind; looking straight down puts it almost at the player's feet.
        Vec3 look = player.getLookAngle();

        // Position behind the player
        double x = player.getX() - (look.x * 2.5);
        double y = player.getY();
        double z = player.getZ() - (look.z * 2.5);

        ServerLevel level = player.level();

        // Determine correct sound for flooring
        BlockState floorState = level.getBlockState(player.blockPosition().below());
        // The step sound comes from the block under the player, not the block under the sound
        // position.
        SoundEvent stepSound = floorState.getSoundType().getStepSound();

        // Play only to this player, quieter and lower pitched
        SoundUtil.sendPrivateSound(player, stepSound,
                SoundSource.AMBIENT,
                x, y, z,
                0.65F,
                0.85F);

        // Occasionally spawn the no-hitbox stalker
        if (player.getRandom().nextFloat() < STALKER_APPEARANCE_CHANCE) {
            // Spawn an invisible armor stand with no interaction hitbox
            // wearing a skull, simulating a "presence".
            ArmorStand stalker = new ArmorStand(level, x, y, z);
            stalker.setInvisible(true); // Invisible shell

            stalker.setNoGravity(true);
            stalker.getEntityData().set(ArmorStand.DATA_CLIENT_FLAGS,
                    CommonDef.setBit(stalker.getEntityData().get(ArmorStand.DATA_CLIENT_FLAGS), 16, true)
            );  // Marker flag: no hitbox
            stalker.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.WITHER_SKELETON_SKULL));
            stalker.setYRot(player.getYRot()); // Looks the same direction as player

            level.addFreshEntity(stalker);
            player.sendSystemMessage(Component.literal("§8You hear something behind you."));

            // Remove it after a very short time so it feels like a ghost or a memory.
            // Schedule its removal after 0.75 seconds (15 ticks)
            schedule(server, 15, () -> {
                // The check skips the smoke and discard if the stand has already been removed
                // during the 15 ticks.
                if (stalker.isAlive()) {
                    level.sendParticles(
                            ParticleTypes.SMOKE,
                            false,
                            false,
                            stalker.getX(),
                            stalker.getY() + 1.5,
                            stalker.getZ(),
                            5, 0.1, 0.2, 0.1, 1
                    );
                    stalker.discard();
                }
            });
        }

    }

    /**
     * Triggers directional audio, status effects and a fake block for this player.
     */
    private static void triggerVisualDistortion(MinecraftServer server, ServerPlayer player) {
        // Brief blackout and slowdown to disorient
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 70, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 3, false, false));

        Vec3 look = player.getLookAngle();

        // At 1.5 blocks behind and 1.2 up, roughly at head height, the sound does not seem to come
        // from the player's own position.
        double x = player.getX() - (look.x * 1.5);
        double y = player.getY() + 1.2;
        double z = player.getZ() - (look.z * 1.5); // Send it far enough to seem natural and not glued to the player

        SoundEvent panicSound = player.getRandom().nextBoolean() ? SoundEvents.CREEPER_PRIMED : SoundEvents.PHANTOM_SWOOP;

        SoundUtil.sendPrivateSound(player, panicSound,
                SoundSource.HOSTILE,
                x, y, z,
                0.85F,
                1.0F);

        // Block update illusion: the targeted block vanishes for this player only
        HitResult hit = player.pick(5, 1.0F, false);
        // pick reaches 5 blocks and ignores fluids, so a miss or a fluid target sends no fake
        // block.
        if (hit.getType() == HitResult.Type.BLOCK) {
            BlockPos targetPos = ((BlockHitResult) hit).getBlockPos();
            ServerLevel level = player.level();
            BlockState realState = level.getBlockState(targetPos);

            // Send fake air update
            player.connection.send(new ClientboundBlockUpdatePacket(targetPos, Blocks.AIR.defaultBlockState()));
            player.sendSystemMessage(Component.literal("§8The world flickers."));

            // Schedule real state restoration after 1 second (20 ticks)
            schedule(server, 20, () -> {
                // The real state is resent only if the server block is unchanged. A block changed
                // meanwhile already sends its own update, and resending realState would then show
                // a stale block.
                if (player.isAlive() && level.getBlockState(targetPos).equals(realState)) {
                    player.connection.send(new ClientboundBlockUpdatePacket(targetPos, realState));
                }
            });
        }
    }

    // ==================== WORLD BEHAVIOR SYSTEM (At 40-109 Awareness) ====================

    private static void maybeRunWorldBehavior(MinecraftServer server, ServerPlayer player, PlayerMemory memory) {
        int awareness = memory.theWorldNoticesYou.awareness;

        // Leaving the 40-109 band clears these trackers. On return, the first stare runs at once
        // and the decay cooldown starts fresh.
        if (awareness < 40 || awareness >= MAX_AWARENESS) {
            MOBS_STARING_NOTIFIED.remove(player.getUUID());
            LAST_MOB_STARE_TICK.remove(player.getUUID());
            LAST_ENVIRONMENTAL_DECAY_TICK.remove(player.getUUID());
            return;
        }

        // SUBTLE BEHAVIOR (40-60)
        if (awareness <= 60) {
            maybeRunMobStaring(player);
        }
        // AGGRESSIVE BEHAVIOR (61-109)
        else {
            // Clearing the flag here means that dropping back to 60 or below shows the stare
            // message again.
            MOBS_STARING_NOTIFIED.remove(player.getUUID());
            maybeRunEnvironmentalDecay(server, player);
        }
    }

    /**
     * Mobs passively stare at you (no aggro, just watching).
     * Shows a message when mobs start staring.
     */
    private static void maybeRunMobStaring(ServerPlayer player) {
        long gameTime = player.level().getGameTime();
        UUID playerId = player.getUUID();

        // Long.MIN_VALUE means "never ran". It is tested separately because gameTime -
        // Long.MIN_VALUE overflows to a negative number. That would always be under the interval
        // and block the first run.
        long lastTick = LAST_MOB_STARE_TICK.getOrDefault(playerId, Long.MIN_VALUE);

        if (lastTick != Long.MIN_VALUE && gameTime - lastTick < MOB_STARE_INTERVAL_TICKS) {
            return;
        }

        LAST_MOB_STARE_TICK.put(playerId, gameTime);

        runMobStaring(player);
    }

    private static void runMobStaring(ServerPlayer player) {
        ServerLevel level = player.level();

        // The player box is widened by 16 blocks on every side, about 33 by 34 by 33 blocks in
        // all.
        AABB trackingBox = player.getBoundingBox().inflate(16.0);

        // Only animals and ambient creatures are turned. Hostile mobs and other Mob types are left
        // alone.
        List<Mob> passives = level.getEntitiesOfClass(
                Mob.class,
                trackingBox,
                entity -> entity instanceof Animal || entity instanceof AmbientCreature
        );

        if (!passives.isEmpty()) {
            // Show message the first time we make mobs stare
            if (MOBS_STARING_NOTIFIED.add(player.getUUID())) {
                player.sendSystemMessage(Component.literal("§8Even mobs hate you."));
            }
        } else {
            MOBS_STARING_NOTIFIED.remove(player.getUUID());
        }

        for (Mob mob : passives) {
            // This runs only every 20 ticks, so the look target is refreshed at that rate.
            mob.getLookControl().setLookAt(player.getX(), player.getEyeY(), player.getZ(), 45.0f, 45.0f);
        }
    }

    /**
     * Environmental decay: Torches die, grass rots, etc.
     */
    private static void maybeRunEnvironmentalDecay(MinecraftServer server, ServerPlayer player) {
        long gameTime = player.level().getGameTime();
        UUID playerId = player.getUUID();

        long lastTick = LAST_ENVIRONMENTAL_DECAY_TICK.getOrDefault(playerId, Long.MIN_VALUE);

        if (lastTick != Long.MIN_VALUE && gameTime - lastTick < ENVIRONMENTAL_DECAY_MIN_COOLDOWN_TICKS) {
            return;
        }

        // Chance to trigger ONE of these decay effects
        if (player.getRandom().nextFloat() > ENVIRONMENTAL_DECAY_CHANCE) {
            return;
        }

        // The cooldown starts only when an effect actually happened. A roll that finds no grass,
        // crop or light can be retried on the next passing roll.
        if (runEnvironmentalDecay(server, player)) {
            LAST_ENVIRONMENTAL_DECAY_TICK.put(playerId, gameTime);
        }
    }

    private static boolean runEnvironmentalDecay(MinecraftServer server, ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos playerPos = player.blockPosition();
        int durationTicks = Mth.nextInt(player.getRandom(), ENVIRONMENTAL_EFFECT_MIN_DURATION_TICKS, ENVIRONMENTAL_EFFECT_MAX_DURATION_TICKS);

        // --- TIER 1: The Surroundings Die ---
        BlockPos belowPos = playerPos.below();
        BlockState belowState = level.getBlockState(belowPos);

        // The checks run in priority order: ground below, then a crop at the feet, then one random
        // light. Only the first match acts.
        if (belowState.is(Blocks.GRASS_BLOCK)) {
            fakeBlockForPlayer(server, player, belowPos, Blocks.COARSE_DIRT.defaultBlockState(), belowState, durationTicks);
            player.sendSystemMessage(Component.literal("§8The grass beneath you dies."));
            return true;
        }

        if (belowState.is(Blocks.MYCELIUM)) {
            fakeBlockForPlayer(server, player, belowPos, Blocks.DIRT.defaultBlockState(), belowState, durationTicks);
            player.sendSystemMessage(Component.literal("§8The ground rejects you."));
            return true;
        }

        // --- TIER 2: Strange agriculture at your feet ---
        BlockState standingState = level.getBlockState(playerPos);
        if (standingState.getBlock() instanceof CropBlock) {
            fakeBlockForPlayer(server, player, playerPos, Blocks.DEAD_BUSH.defaultBlockState(), standingState, durationTicks);
            level.levelEvent(2001, playerPos, Block.getId(standingState));
            player.sendSystemMessage(Component.literal("§8Something withers nearby."));
            return true;
        }

        // --- TIER 3: Torches nearby go out ---
        // Picks one random spot within 3 blocks and checks it for a light source
        int rx = playerPos.getX() + player.getRandom().nextInt(7) - 3;
        int ry = playerPos.getY() + player.getRandom().nextInt(5) - 2;
        int rz = playerPos.getZ() + player.getRandom().nextInt(7) - 3;
        BlockPos targetPos = new BlockPos(rx, ry, rz);
        BlockState targetState = level.getBlockState(targetPos);

        if (targetState.is(Blocks.TORCH) || targetState.is(Blocks.WALL_TORCH) || targetState.is(Blocks.LANTERN) || targetState.is(Blocks.SOUL_TORCH) || targetState.is(Blocks.SOUL_WALL_TORCH)) {
            // Hide the light for this player, restored after durationTicks
            fakeBlockForPlayer(server, player, targetPos, Blocks.AIR.defaultBlockState(), targetState, durationTicks);
            // With a null player, the sound and particles reach every nearby player, while the
            // light is hidden only for this one.
            level.playSound(null, targetPos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.45F, 1.1F);
            level.sendParticles(ParticleTypes.SMOKE, targetPos.getX() + 0.5, targetPos.getY() + 0.4, targetPos.getZ() + 0.5, 6, 0.05, 0.05, 0.05, 0.01);
            player.sendSystemMessage(Component.literal("§8A light goes out."));
            return true;
        }

        return false;
    }

    /**
     * The fake state is shown now. The original is resent after durationTicks, but only if the
     * player is alive and the server block still equals originalState.
     */
    private static void fakeBlockForPlayer(MinecraftServer server, ServerPlayer player, BlockPos pos, BlockState fakeState, BlockState originalState, int durationTicks) {
        ServerLevel level = player.level();
        player.connection.send(new ClientboundBlockUpdatePacket(pos, fakeState));
        schedule(server, durationTicks, () -> {
            if (player.isAlive() && level.getBlockState(pos).equals(originalState)) {
                player.connection.send(new ClientboundBlockUpdatePacket(pos, originalState));
            }
        });
    }

    // ==================== REVEAL SYSTEM (At Awareness 110) ====================

    private static void maybeRunReveal(ServerPlayer player, PlayerMemory memory) {
        int awareness = memory.theWorldNoticesYou.awareness;

        // The clamp in addAwareness caps awareness at 110, so the reveal starts only at exactly
        // MAX_AWARENESS. Once the radio plays it runs to its end, even if awareness drops meanwhile.
        if (awareness < MAX_AWARENESS && !memory.theWorldNoticesYou.radioPlayed) return;
        ServerLevel level = player.level();

        // The reveal is spread across ticks. The first tick at 110 locks the player and starts the
        // radio. Later ticks count until RADIO_DURATION_TICKS (80 ticks, 4 seconds).
        if (!memory.theWorldNoticesYou.radioPlayed) {
            // Play radio static
            SoundUtil.playAtPlayer(player,
                    ModSounds.YOU_RADIO_STATIC,
                    0.8F,
                    SoundUtil.randomPitch(level, 0.85F, 1.1F));

            // Lock player completely
            lockPlayer(player);

            // Mark as done
            memory.theWorldNoticesYou.radioPlayed = true;
            memory.theWorldNoticesYou.radioPlayingTicks = 0L;

            // Chat message when the radio starts
            sendRevealMessage(player);
        } else {
            // The counter is 0 on the start tick. The kill comes on the 80th tick after the start.
            memory.theWorldNoticesYou.radioPlayingTicks += 1L;
            if (memory.theWorldNoticesYou.radioPlayingTicks >= RADIO_DURATION_TICKS) {
                // Survival mode and the player's own camera are restored before the kill.
                // resetAwareness follows it, so the next tick sees 0 and no tier runs.
                unlockPlayer(player);
                player.kill(level);
                resetAwareness(player);
                memory.theWorldNoticesYou.radioPlayingTicks = 0L;
                memory.theWorldNoticesYou.radioPlayed = false;
            }
        }
    }

    /**
     * Sends the reveal chat message.
     */
    private static void sendRevealMessage(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("§m§l[WORLD]§r §4The world is a better place without you. Please leave."));
    }

    /**
     * Locks the player completely in spectator mode + cinematic camera.
     */
    private static void lockPlayer(ServerPlayer player) {
        ServerLevel level = player.level();

        player.setGameMode(GameType.SPECTATOR);

        // Camera anchor 32 blocks above the player, looking straight down.
        ArmorStand cameraAnchor = new ArmorStand(level, player.getX(), player.getY() + PLAYER_ELEVATION_IN_CINEMATIC_VIEW, player.getZ());
        cameraAnchor.setInvisible(true);
        cameraAnchor.setNoGravity(true);
        cameraAnchor.setInvulnerable(true);
        cameraAnchor.setCustomName(Component.literal("CameraAnchor"));

        // Look straight down
        cameraAnchor.setXRot(90);
        cameraAnchor.setYRot(player.getYRot());

        // Spawn in world
        level.addFreshEntity(cameraAnchor);

        // Set as camera
        player.setCamera(cameraAnchor);
    }

    /**
     * Unlocks player camera and movement.
     */
    private static void unlockPlayer(ServerPlayer player) {
        // Remove camera entity
        Entity currentCamera = player.getCamera();

        player.setCamera(player); // Reset camera to player
        // Discarding is skipped when the camera was already the player itself, so the player is
        // never discarded.
        if (currentCamera != player) currentCamera.discard();

        player.setGameMode(GameType.SURVIVAL);

        // Teleport player back down
        player.teleportTo(player.getX(), player.getY() - 32, player.getZ());
    }

    // =================== PUBLIC API ===================

    /**
     * Increase awareness, limited by a cooldown; 30% of gains are ignored.
     *
     * @param player Player
     * @param amount Awareness amount to add
     */
    public static void addAwareness(ServerPlayer player, int amount) {
        long gameTime = player.level().getGameTime();
        UUID playerId = player.getUUID();
        long lastTick = LAST_AWARENESS_GAIN_TICK.getOrDefault(playerId, Long.MIN_VALUE);

        // The same sentinel check as in maybeRunMobStaring keeps the first gain from being blocked
        // by overflow.
        if (lastTick != Long.MIN_VALUE && gameTime - lastTick < AWARENESS_GAIN_COOLDOWN_TICKS) {
            return;
        }

        // nextFloat is in [0, 1), so about 30% of rolls exceed 0.7. An ignored gain still records
        // the time, which blocks further gains for 200 ticks.
        if (player.getRandom().nextFloat() > 0.7F) {
            LAST_AWARENESS_GAIN_TICK.put(playerId, gameTime);
            return;
        }

        LAST_AWARENESS_GAIN_TICK.put(playerId, gameTime);
        PlayerMemory memory = PlayerMemoryStore.get(player);
        // Example: 100 + 18 is clamped to 110, and 2 - 3 is clamped to 0.
        memory.theWorldNoticesYou.awareness = Mth.clamp(memory.theWorldNoticesYou.awareness + amount, 0, MAX_AWARENESS);
    }

    /**
     * Resets this player's awareness state and tracking data.
     */
    public static void resetAwareness(ServerPlayer player) {
        PlayerMemory memory = PlayerMemoryStore.get(player);

        // The radio fields are cleared too, so a later climb to 110 starts the reveal from its
        // first phase.
        memory.theWorldNoticesYou.awareness = 0;
        memory.theWorldNoticesYou.radioPlayingTicks = 0L;
        memory.theWorldNoticesYou.radioPlayed = false;

        // Clean up tracking maps
        UUID uuid = player.getUUID();
        LAST_MOB_STARE_TICK.remove(uuid);
        LAST_ENVIRONMENTAL_DECAY_TICK.remove(uuid);
        // Removing the gain time means the next addAwareness call is not held back by an earlier
        // cooldown.
        LAST_AWARENESS_GAIN_TICK.remove(uuid);
        MOBS_STARING_NOTIFIED.remove(uuid);
    }
}
