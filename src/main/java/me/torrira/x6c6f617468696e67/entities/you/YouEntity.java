/*
 * A server-side mob that stalks one player, either the one passed in at spawn or the nearest
 * within 64 blocks on its first tick, and behaves according to a state held in its own field. Each
 * server tick it drops itself if an older copy targets the same player, advances its timers,
 * resolves the target, records the first time that player looks at it, waits out any stun, and
 * then runs the handler for the current state. Every handler but HALTED discards the mob once its
 * lifetime for that state runs out. Memory-derived anger, raised by long stares, and pressure
 * shape how it reacts to being denied or hit: it can vanish, freeze, approach, or switch to
 * hunting through startHunting. Static helpers place it behind the player's view after clearing
 * earlier ones. All timers and flags go into entity save data so a reload resumes the same run.
 */
package me.torrira.x6c6f617468696e67.entities.you;

import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.debug.MemoryDebug;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemory;
import me.torrira.x6c6f617468696e67.memory.core.PlayerMemoryStore;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * No AI goals are registered, so all movement comes from the navigation calls each state handler
 * issues on every tick.
 */
public class YouEntity extends PathfinderMob {

    /**
     * Lifetimes are ticks written as seconds times 20, so BEHIND gives up after 400 ticks, which
     * is 20 seconds at the normal tick rate.
     */
    private static final int BEHIND_MAX_LIFE = 20 * 20;
    private static final int WATCHING_MAX_LIFE = 35 * 20;
    private static final int FOLLOWING_MAX_LIFE = 45 * 20;
    private static final int COPYING_MAX_LIFE = 60 * 20;

    private static final int THREATENING_MAX_LIFE = 45 * 20;
    private static final int HUNTING_MAX_LIFE = 45 * 20;
    /**
     * With the counter reset to 0 after each loop sound, onHuntLoop fires on every 33rd hunting
     * tick.
     */
    private static final int HUNTING_SCREAM_INTERVAL = 33;

    public static final Identifier YOU_ID = Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "you");

    /**
     * Held as a UUID and looked up through the player list on each tick, so the binding survives
     * saves and reconnects instead of holding a stale player object.
     */
    private UUID targetUuid;
    /**
     * Null after a load whose state string was missing or unknown; tick then fills it from memory
     * or falls back to BEHIND.
     */
    private YouState state;

    /**
     * When false, no player memory is read or written, denial is ignored, and any hit from a
     * player starts a hunt at once.
     */
    private boolean useMemory = true;

    /**
     * Counts ticks spent in any state except HALTED; only startHunting resets it, so switching
     * states with setState keeps the time already used.
     */
    private int lifeTicks;
    /**
     * Consecutive ticks the player has been looking at the mob; a single unseen tick resets it,
     * and stare reactions fire at 60.
     */
    private int stareTicks;
    private int attackCooldownTicks;
    /**
     * While positive, tick decrements it and returns before the state handler, so the mob stands
     * still; timers and the seen check still run.
     */
    private int denialStunTicks;
    /**
     * Blocks further onDenied reactions for 100 ticks after one that did not make the mob vanish.
     */
    private int denialCooldownTicks;
    private int copyActionCooldownTicks;

    private int huntingScreamTicks;
    /**
     * Ensures memory.you.seenCount goes up at most once per mob, not once per tick of eye contact.
     */
    private boolean countedSeenThisLife;
    private boolean countedHuntSurvivedThisLife;
    private boolean attackedDuringHunt;
    /**
     * Never cleared, so each mob performs at most one door or torch interference, even across a
     * switch to hunting.
     */
    private boolean didOneCopyAction;
    /**
     * Cleared by startHunting so the hunt start effect plays on the first hunting tick after each
     * new hunt.
     */
    private boolean playedHuntStart;

    public YouEntity(EntityType<? extends YouEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 20.0)
            .add(Attributes.MOVEMENT_SPEED, 0.28)
            .add(Attributes.FOLLOW_RANGE, 48.0)
            .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        // The base entity tick runs on both sides; everything after it runs only on the server.
        super.tick();

        if (level().isClientSide()) {
            return;
        }

        // The ServerLevel binding is needed for player lookups, game time and the memory calls
        // below.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Checked before the timers so a copy about to be dropped changes nothing.
        if (discardIfDuplicate()) {
            return;
        }

        tickTimers();

        // Losing the target removes the mob silently, without the vanish effect or sound.
        ServerPlayer player = findTargetPlayer(serverLevel);
        if (player == null) {
            discard();
            return;
        }

        // A null memory makes every memory-dependent helper below skip its work, which is how
        // useMemory false is honoured.
        PlayerMemory memory = useMemory ? PlayerMemoryStore.get(player) : null;

        if (state == null) {
            state = memory != null
                ? YouMood.chooseFallbackState(memory, player)
                : YouState.BEHIND;
        }

        // Turns head and body toward the player by at most 45 degrees per tick on each axis.
        lookAt(player, 45.0F, 45.0F);

        // Computed once so the memory update and the state handler agree on whether the player saw
        // the mob this tick.
        boolean seen = isPlayerLookingAtMe(player);

        processSeenMemory(serverLevel, player, memory, seen);

        // Cooldowns and lifeTicks already advanced this tick, but the lifetime checks sit in the
        // handlers, so a mob cannot vanish by age while stunned.
        if (denialStunTicks > 0) {
            denialStunTicks--;
            getNavigation().stop();
            return;
        }

        // HALTED has no lifetime check, so a halted mob stays until its state changes or it is
        // removed for another reason.
        switch (state) {
            case HALTED -> tickHalted();
            case BEHIND -> tickBehind(player, memory, seen);
            case WATCHING -> tickWatching(player, memory, seen);
            case FOLLOWING -> tickFollowing(player, memory, seen);
            case COPYING -> tickCopying(player, memory, seen);
            case THREATENING -> tickThreatening(player, memory, seen);
            case HUNTING -> tickHunting(player, memory);
        }
    }

    /**
     * Pausing lifeTicks in HALTED means a mob moved out of that state keeps the rest of its
     * lifetime.
     */
    private void tickTimers() {
        if (state != YouState.HALTED) {
            lifeTicks++;
        }

        if (attackCooldownTicks > 0) {
            attackCooldownTicks--;
        }

        if (copyActionCooldownTicks > 0) {
            copyActionCooldownTicks--;
        }

        if (denialCooldownTicks > 0) {
            denialCooldownTicks--;
        }
    }

    /**
     * On the first tick the player sees this mob it bumps the seen count, stamps the game time,
     * marks memory dirty, adds awareness and plays the seen effects; later sightings do nothing
     * here.
     */
    private void processSeenMemory(ServerLevel level, ServerPlayer player, PlayerMemory memory, boolean seen) {
        if (memory == null) {
            return;
        }

        if (seen && !countedSeenThisLife) {
            countedSeenThisLife = true;
            memory.you.seenCount++;
            memory.you.lastSeenTime = level.getGameTime();
            memory.markDirty();

            TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_SEEN_CLEAR);
            printMemoryDebug(player, memory, "you_seen");

            YouEffects.onSeen(this, player, memory);
        }
    }

    /**
     * The first call binds the nearest player within 64 blocks, or returns null if none is near;
     * later calls return null when the bound player is offline, dead, spectating or in another
     * level, and the caller then discards the mob.
     */
    private ServerPlayer findTargetPlayer(ServerLevel level) {
        if (targetUuid == null) {
            Player nearest = level.getNearestPlayer(this, 64.0);
            if (nearest instanceof ServerPlayer serverPlayer) {
                targetUuid = serverPlayer.getUUID();
                return serverPlayer;
            }

            return null;
        }

        ServerPlayer player = level.getServer().getPlayerList().getPlayer(targetUuid);

        if (player == null) {
            return null;
        }

        if (player.isDeadOrDying() || player.isSpectator()) {
            return null;
        }

        // Compares level objects by reference, so a target in another dimension counts as lost.
        if (player.level() != level()) {
            return null;
        }

        return player;
    }

    /**
     * Clears velocity as well as the path so a halted mob does not drift from leftover momentum.
     */
    private void tickHalted() {
        getNavigation().stop();
        setDeltaMovement(Vec3.ZERO);
    }

    /**
     * A BEHIND mob disappears on the first tick it is seen, adding brief awareness, or once
     * lifeTicks passes 400 unseen.
     */
    private void tickBehind(ServerPlayer player, PlayerMemory memory, boolean seen) {
        getNavigation().stop();

        if (seen) {
            printMemoryDebug(player, memory, "you_vanish_seen");
            TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_SEEN_BRIEF);
            vanish();
            return;
        }

        if (lifeTicks > BEHIND_MAX_LIFE) {
            vanish();
        }
    }

    /**
     * With memory and anger below 26, being seen makes it vanish at once; otherwise each 60 seen
     * ticks in a row add 2 anger up to 50, so anger 30 becomes 32. Without memory it never
     * vanishes on sight and the stare adds nothing.
     */
    private void tickWatching(ServerPlayer player, PlayerMemory memory, boolean seen) {
        getNavigation().stop();

        if (seen) {
            stareTicks++;

            if (memory != null && memory.you.anger < 26) {
                printMemoryDebug(player, memory, "you_vanish_seen");
                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_SEEN_BRIEF);
                vanish();
                return;
            }

            if (stareTicks >= 60) {
                addAnger(memory, 2, 50);
                printMemoryDebug(player, memory, "you_stared_at_watching");
                YouEffects.onWatchingStare(this, player);
                stareTicks = 0;
            }
        } else {
            stareTicks = 0;
        }

        if (lifeTicks > WATCHING_MAX_LIFE) {
            vanish();
        }
    }

    /**
     * Stands still while seen and reacts to a 60-tick stare only without memory or with anger
     * above 35, adding 3 up to 65. Unseen, it keeps a 10 to 16 block gap: at 20 blocks it runs at
     * 1.15, at 12 it walks at 0.85, at 8 it stops.
     */
    private void tickFollowing(ServerPlayer player, PlayerMemory memory, boolean seen) {
        double distance = distanceTo(player);

        if (seen) {
            getNavigation().stop();
            stareTicks++;

            boolean canReactToStare = memory == null || memory.you.anger > 35;

            if (stareTicks >= 60 && canReactToStare) {
                addAnger(memory, 3, 65);
                printMemoryDebug(player, memory, "you_stared_at_following");
                YouEffects.onFollowingStare(this, player);
                stareTicks = 0;
            }

            // Returning here skips the lifetime check, so a mob being watched past 45 seconds
            // vanishes only on the first tick it is unseen.
            return;
        }

        stareTicks = 0;

        if (distance > 16.0) {
            getNavigation().moveTo(player, 1.15);
        } else if (distance > 10.0) {
            getNavigation().moveTo(player, 0.85);
        } else {
            getNavigation().stop();
        }

        if (lifeTicks > FOLLOWING_MAX_LIFE) {
            vanish();
        }
    }

    /**
     * Mirrors the player's crouch and held item every tick and performs its one interference on
     * the first tick in this state, before any seen check.
     */
    private void tickCopying(ServerPlayer player, PlayerMemory memory, boolean seen) {
        double distance = distanceTo(player);

        copyPlayerPose(player);

        if (!didOneCopyAction && copyActionCooldownTicks <= 0) {
            didOneCopyAction = true;
            copyActionCooldownTicks = 200;

            if (memory != null) {
                performSmallInterference(player, memory);
            }
        }

        // A 60-tick stare adds 3 anger capped at 75; unseen, it closes in at 0.9 only when more
        // than 12 blocks away.
        if (seen) {
            getNavigation().stop();
            stareTicks++;

            if (stareTicks >= 60) {
                addAnger(memory, 3, 75);
                printMemoryDebug(player, memory, "you_stared_at_copying");
                YouEffects.onCopyingStare(this, player);
                stareTicks = 0;
            }
        } else {
            stareTicks = 0;

            if (distance > 12.0) {
                getNavigation().moveTo(player, 0.9);
            } else {
                getNavigation().stop();
            }
        }

        if (lifeTicks > COPYING_MAX_LIFE) {
            vanish();
        }
    }

    /**
     * Unlike other states it keeps approaching while seen, at 0.65 until within 4 blocks, and
     * moves faster at 1.05 to within 5 blocks when unseen; a 60-tick stare adds 4 anger capped at
     * 88.
     */
    private void tickThreatening(ServerPlayer player, PlayerMemory memory, boolean seen) {
        double distance = distanceTo(player);

        copyPlayerHeldItem(player);

        if (seen) {
            stareTicks++;

            if (stareTicks >= 60) {
                addAnger(memory, 4, 88);
                printMemoryDebug(player, memory, "you_stared_at_threatening");
                YouEffects.onThreateningStare(this, player);
                stareTicks = 0;
            }

            if (distance > 4.0) {
                getNavigation().moveTo(player, 0.65);
            } else {
                getNavigation().stop();
            }
        } else {
            stareTicks = 0;

            if (distance > 5.0) {
                getNavigation().moveTo(player, 1.05);
            } else {
                getNavigation().stop();
            }
        }

        if (!didOneCopyAction && copyActionCooldownTicks <= 0) {
            didOneCopyAction = true;
            copyActionCooldownTicks = 200;

            if (memory != null) {
                performSmallInterference(player, memory);
            }
        }

        if (lifeTicks > THREATENING_MAX_LIFE) {
            vanish();
        }
    }

    /**
     * Chases at 1.35 and, when within 2.4 blocks and off cooldown, hits for 4 damage at most once
     * per 20 ticks; after 45 seconds it vanishes, and a hunt in which it never hit and was never
     * hit by a hunt-eligible player lowers anger by 8.
     */
    private void tickHunting(ServerPlayer player, PlayerMemory memory) {
        if (player.isDeadOrDying()) {
            discard();
            return;
        }

        double distance = distanceTo(player);

        copyPlayerHeldItem(player);

        if (!playedHuntStart) {
            playedHuntStart = true;
            // Restarting the counter here puts the first loop sound 33 ticks after the start
            // effect.
            huntingScreamTicks = 0;

            YouEffects.onHuntStart(this, player);
        }

        huntingScreamTicks++;

        if (huntingScreamTicks >= HUNTING_SCREAM_INTERVAL) {
            huntingScreamTicks = 0;
            YouEffects.onHuntLoop(this, player);
        }

        getNavigation().moveTo(player, 1.35);

        // The cooldown of 20 is counted down in tickTimers, so a hit on tick 100 allows the next
        // one on tick 120 at the earliest.
        if (distance <= 2.4 && attackCooldownTicks <= 0) {
            attackCooldownTicks = 20;

            boolean damaged = player.hurtServer((ServerLevel) level(), damageSources().mobAttack(this), 4.0F);
            // Set whether or not the damage landed, which is enough to skip the anger reduction
            // when the hunt ends.
            attackedDuringHunt = true;

            YouEffects.onHuntHit(this, player);

            // Only a hit that both dealt damage and left the player dying counts as a kill; the
            // mob then goes away without the vanish effect.
            if (damaged && player.isDeadOrDying()) {
                if (memory != null) {
                    onKilledPlayer((ServerLevel) level(), player, memory);
                }

                discard();
                return;
            }
        }

        // Uses greater-or-equal, so the hunt ends on exactly the 900th counted tick, one tick
        // sooner than the other states' limits.
        if (lifeTicks >= HUNTING_MAX_LIFE) {
            if (!countedHuntSurvivedThisLife) {
                countedHuntSurvivedThisLife = true;
                TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_HUNT_SURVIVED);
            }

            if (memory != null && !attackedDuringHunt) {
                memory.you.reduceAnger(8);
                memory.markDirty();
                printMemoryDebug(player, memory, "you_hunt_failed");
            }

            vanish();
        }
    }

    /**
     * A kill counts as one more attempt, clears anger and stamps lastSpawnTime with the current
     * game time.
     */
    private void onKilledPlayer(ServerLevel level, ServerPlayer player, PlayerMemory memory) {
        memory.you.killAttempts++;
        memory.you.resetAnger();
        memory.you.lastSpawnTime = level.getGameTime();
        memory.markDirty();
    }

    /**
     * Memory is marked dirty only when addCappedAnger returns true; a null memory does nothing.
     */
    private static void addAnger(PlayerMemory memory, int amount, int cap) {
        if (memory == null) {
            return;
        }

        if (YouMood.addCappedAnger(memory.you, amount, cap)) {
            memory.markDirty();
        }
    }

    private static void printMemoryDebug(ServerPlayer player, PlayerMemory memory, String reason) {
        if (memory == null) {
            return;
        }

        MemoryDebug.printYou(player, memory, reason);
    }

    /**
     * Crouch state and held item are copied fresh each tick, so they follow the player's changes.
     */
    private void copyPlayerPose(ServerPlayer player) {
        setShiftKeyDown(player.isCrouching());
        copyPlayerHeldItem(player);
    }

    /**
     * copyWithCount(1) gives the mob its own one-item copy, so the player's stack is never shared
     * or changed; an empty hand clears the mob's hand.
     */
    private void copyPlayerHeldItem(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();

        if (stack.isEmpty()) {
            setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            return;
        }

        setItemInHand(InteractionHand.MAIN_HAND, stack.copyWithCount(1));
    }

    /**
     * Plays the vanish effect aimed at the target when one can still be resolved, otherwise a
     * breath sound at a random pitch from 0.85 to 1.05, then removes the mob.
     */
    private void vanish() {
        if (level() instanceof ServerLevel level) {
            ServerPlayer player = findTargetPlayer(level);

            if (player != null) {
                YouEffects.onVanish(this, player);
            } else {
                SoundUtil.playAtEntity(
                    this,
                    ModSounds.YOU_BREATH_STINGER,
                    0.9F,
                    SoundUtil.randomPitch(level, 0.85F, 1.05F)
                );
            }
        }

        discard();
    }

    /**
     * True when the player's view points within about 18 degrees of the mob's eyes, since a dot
     * above 0.95 between unit vectors means that, the mob is closer than 24 blocks, and line of
     * sight is clear.
     */
    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 playerLook = player.getLookAngle().normalize();
        Vec3 entityEyePosition = position().add(0.0, getEyeHeight(), 0.0);
        Vec3 directionToEntity = entityEyePosition.subtract(player.getEyePosition()).normalize();

        double dot = playerLook.dot(directionToEntity);
        double distance = player.distanceTo(this);

        return dot > 0.95 && distance < 24.0 && player.hasLineOfSight(this);
    }

    /**
     * Sets target, state and memory flag before adding the mob to the level, so its first tick
     * already has them; returns null if the spot collides or the level refuses it.
     */
    public static YouEntity spawn(
        ServerLevel level,
        EntityType<YouEntity> entityType,
        Vec3 position,
        float yRot,
        ServerPlayer targetPlayer,
        YouState spawnState,
        boolean useMemory
    ) {
        YouEntity entity = new YouEntity(entityType, level);
        entity.setUseMemory(useMemory);
        entity.setSpawnState(spawnState);

        if (targetPlayer != null) {
            entity.setTargetPlayer(targetPlayer);
        }

        entity.setPos(position.x, position.y, position.z);
        entity.setYRot(yRot);
        entity.setXRot(0.0F);
        entity.yHeadRot = yRot;
        entity.yBodyRot = yRot;

        if (!level.noCollision(entity)) {
            return null;
        }

        return level.addFreshEntity(entity) ? entity : null;
    }

    /**
     * Lets memory pick the state and spawn distance.
     */
    public static void spawnAtPlayer(ServerLevel level, Player player, EntityType<YouEntity> entityType) {
        spawnAtPlayer(level, player, entityType, null, true);
    }

    /**
     * Removes earlier mobs for this player, then, only in the overworld, nether or end, picks a
     * state (explicit argument first, then memory, then BEHIND) and tries each whole distance in
     * that state's band behind the player's view, keeping the first spot free of collisions.
     */
    public static void spawnAtPlayer(
        ServerLevel level,
        Player player,
        EntityType<YouEntity> entityType,
        YouState externalState,
        boolean useMemory
    ) {
        // A non-server player gets no cleanup, no memory and no bound target, so the spawned mob
        // binds to the nearest player on its first tick.
        ServerPlayer serverPlayer = player instanceof ServerPlayer sp ? sp : null;
        if (serverPlayer != null) {
            // Clearing runs before the dimension check, so earlier mobs for this player go away
            // even when no new one can be placed here.
            removeExistingYouEntities(level, serverPlayer.getUUID());
        }

        ResourceKey<Level> currentDimension = level.dimension();
        if (currentDimension != Level.OVERWORLD
            && currentDimension != Level.NETHER
            && currentDimension != Level.END) {
            return;
        }

        PlayerMemory memory = useMemory && serverPlayer != null
            ? PlayerMemoryStore.get(serverPlayer)
            : null;

        YouState spawnState = externalState != null
            ? externalState
            : memory != null
                ? YouMood.chooseSpawnState(memory, serverPlayer, level.getRandom().nextFloat())
                : YouState.BEHIND;

        int minDistance;
        int maxDistance;

        switch (spawnState) {
            case BEHIND -> {
                minDistance = 4;
                maxDistance = 8;
            }

            case WATCHING -> {
                minDistance = 8;
                maxDistance = 14;
            }

            case FOLLOWING -> {
                minDistance = 10;
                maxDistance = 16;
            }

            case COPYING -> {
                minDistance = 6;
                maxDistance = 12;
            }

            case THREATENING -> {
                minDistance = 5;
                maxDistance = 9;
            }

            case HUNTING -> {
                minDistance = 4;
                maxDistance = 7;
            }

            // HALTED has no spawn band, so asking to spawn in that state throws here.
            default -> throw new IllegalStateException("Unhandled YouState: " + spawnState);
        }

        Vec3 lookDirection = player.getLookAngle().normalize();
        // Adding 180 degrees turns the mob to face back toward the player it stands behind.
        float yRot = player.getYRot() + 180.0F;

        for (int distance = minDistance; distance <= maxDistance; distance++) {
            // The look vector includes pitch, so a player looking down places the point above and
            // behind them; for WATCHING the tries run from 8 to 14 blocks.
            Vec3 spawnPosition = player.position().subtract(lookDirection.scale(distance));

            YouEntity entity = spawn(level, entityType, spawnPosition, yRot, serverPlayer, spawnState, useMemory);
            if (entity == null) {
                continue;
            }

            if (memory != null) {
                YouEffects.onSpawn(entity, serverPlayer, memory);
            }

            return;
        }
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }

    public void setTargetPlayer(ServerPlayer player) {
        targetUuid = player == null ? null : player.getUUID();
    }

    public boolean usesMemory() {
        return useMemory;
    }

    public void setUseMemory(boolean enabled) {
        useMemory = enabled;
    }

    public YouState getState() {
        return state;
    }

    /**
     * Changes only the state; unlike startHunting it keeps lifeTicks, stare and cooldown counters.
     */
    public void setState(YouState newState) {
        state = newState;
    }

    /**
     * A null spawn state becomes BEHIND so tick never meets a null state from this path.
     */
    public void setSpawnState(YouState spawnState) {
        state = spawnState == null ? YouState.BEHIND : spawnState;
    }

    /**
     * Resets the lifetime and hunt counters so every hunt gets its full 45 seconds and replays its
     * start effect; the seen and copy-action flags stay as they were.
     */
    public void startHunting() {
        state = YouState.HUNTING;
        lifeTicks = 0;
        stareTicks = 0;
        attackCooldownTicks = 0;
        denialStunTicks = 0;
        denialCooldownTicks = 0;
        huntingScreamTicks = 0;
        attackedDuringHunt = false;
        countedHuntSurvivedThisLife = false;
        playedHuntStart = false;
        getNavigation().stop();
    }

    /**
     * Every mob within 48 blocks of the player that targets that player and uses memory reacts to
     * the same memory object.
     */
    public static void applyDenialEffect(ServerPlayer player, PlayerMemory memory) {
        ServerLevel level = player.level();

        for (YouEntity entity : level.getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(48.0))) {
            if (!entity.targetsPlayer(player)) {
                continue;
            }

            if (!entity.usesMemory()) {
                continue;
            }

            entity.onDenied(player, memory);
        }
    }

    private boolean targetsPlayer(ServerPlayer player) {
        return targetUuid != null && targetUuid.equals(player.getUUID());
    }

    /**
     * Anger below 26 with pressure below 45 makes it vanish; otherwise it starts a 100-tick
     * cooldown and then freezes for 60 ticks under pressure 75, staggers for 20 under 95, or
     * ignores the denial, so anger 40 with pressure 80 gives a stagger.
     */
    private void onDenied(ServerPlayer player, PlayerMemory memory) {
        if (!useMemory) {
            return;
        }
        if (denialStunTicks > 0 || denialCooldownTicks > 0) {
            return;
        }

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_DENIED);

        int pressure = YouMood.pressure(memory, player);
        int anger = memory.you.anger;

        if (anger < 26 && pressure < 45) {
            printMemoryDebug(player, memory, "you_denial_vanish");
            vanish();
            return;
        }

        denialCooldownTicks = 100;

        if (pressure < 75) {
            denialStunTicks = 60;
            getNavigation().stop();
            printMemoryDebug(player, memory, "you_denial_freeze");
            YouEffects.onDenialFreeze(this, player);
            return;
        }

        if (pressure < 95) {
            denialStunTicks = 20;
            getNavigation().stop();
            printMemoryDebug(player, memory, "you_denial_stagger");
            YouEffects.onDenialStagger(this, player);
            return;
        }

        printMemoryDebug(player, memory, "you_denial_ignored");
        YouEffects.onDenialIgnored(this, player);
    }

    /**
     * Only mobs inside a 256-block box around some player in this level are found; each one bound
     * to the given UUID is discarded.
     */
    private static void removeExistingYouEntities(ServerLevel level, UUID targetUuid) {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() != level) {
                continue;
            }

            for (YouEntity entity : level.getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(256.0))) {
                if (!targetUuid.equals(entity.targetUuid)) {
                    continue;
                }

                entity.discard();
            }
        }
    }

    /**
     * When two mobs target the same player, the one with the higher entity id discards itself, so
     * with ids 10 and 14 the mob with id 14 goes.
     */
    private boolean discardIfDuplicate() {
        if (!(level() instanceof ServerLevel level)) {
            return false;
        }

        if (targetUuid == null) {
            return false;
        }

        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() != level) {
                continue;
            }

            for (YouEntity other : level.getEntitiesOfClass(YouEntity.class, player.getBoundingBox().inflate(256.0))) {
                if (other == this) {
                    continue;
                }

                if (!targetUuid.equals(other.targetUuid)) {
                    continue;
                }

                if (other.getId() < this.getId()) {
                    discard();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A door toggle takes priority; only when no door was toggled may a torch break, and only at
     * anger 66 or higher with a 35 percent roll.
     */
    private void performSmallInterference(ServerPlayer player, PlayerMemory memory) {
        if (!useMemory) {
            return;
        }

        if (!(level() instanceof ServerLevel level)) {
            return;
        }

        if (tryToggleLastDoor(level, player, memory)) {
            printMemoryDebug(player, memory, "you_copy_door");
            YouEffects.onCopyAction(this, player);
            return;
        }

        if (memory.you.anger >= 66 && level.getRandom().nextFloat() < 0.35F) {
            if (tryBreakNearbyTorch(level, player)) {
                printMemoryDebug(player, memory, "you_break_torch");
                YouEffects.onTorchBreak(this, player);
            }
        }
    }

    /**
     * Flips the open property of the block at the player's last remembered door if the player is
     * within 32 blocks of it, compared as squared distance against 1024; any block with that
     * property qualifies.
     */
    private boolean tryToggleLastDoor(ServerLevel level, ServerPlayer player, PlayerMemory memory) {
        BlockPos position = memory.routine.lastDoorPos;

        if (position == null) {
            return false;
        }

        if (distanceSqr(position, player.blockPosition()) > 32.0 * 32.0) {
            return false;
        }

        BlockState blockState = level.getBlockState(position);

        if (!blockState.hasProperty(BlockStateProperties.OPEN)) {
            return false;
        }

        level.setBlock(position, blockState.cycle(BlockStateProperties.OPEN), 10);
        return true;
    }

    /**
     * Scans the 11 by 6 by 11 box from 2 below to 3 above the player's feet and destroys the first
     * torch of the six listed kinds it meets without dropping it.
     */
    private boolean tryBreakNearbyTorch(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();

        for (BlockPos rawPosition : BlockPos.betweenClosed(
            center.offset(-5, -2, -5),
            center.offset(5, 3, 5)
        )) {
            // betweenClosed hands out one reused mutable position, so a fixed copy is taken before
            // it is used for block access.
            BlockPos position = rawPosition.immutable();
            BlockState blockState = level.getBlockState(position);

            if (!blockState.is(Blocks.TORCH)
                && !blockState.is(Blocks.WALL_TORCH)
                && !blockState.is(Blocks.SOUL_TORCH)
                && !blockState.is(Blocks.SOUL_WALL_TORCH)
                && !blockState.is(Blocks.REDSTONE_TORCH)
                && !blockState.is(Blocks.REDSTONE_WALL_TORCH)) {
                continue;
            }

            level.destroyBlock(position, false);
            return true;
        }

        return false;
    }

    /**
     * Squared distance between block corners, used to avoid a square root when comparing against a
     * squared range.
     */
    private static double distanceSqr(BlockPos first, BlockPos second) {
        double dx = first.getX() - second.getX();
        double dy = first.getY() - second.getY();
        double dz = first.getZ() - second.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Never calls the base damage logic and returns false on every path, so the mob never loses
     * health; only a player attacker triggers a reaction.
     */
    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) {
        if (source.getEntity() instanceof ServerPlayer player) {
            if (!useMemory) {
                startHunting();
                return false;
            }

            PlayerMemory memory = PlayerMemoryStore.get(player);

            TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.YOU_ATTACKED);

            // Records the attack time as a player action before reacting, so the pressure computed
            // in reactToAttack may already include this hit.
            memory.action.recordAction(level.getGameTime());
            memory.markDirty();

            YouEventHandler.onAttacked(player, source.getMsgId());

            reactToAttack(player, memory);

            // Marking the hunt as contested keeps the anger reduction from applying when a hunt
            // ends.
            if (YouMood.canHunt(memory, player)) {
                attackedDuringHunt = true;
            }

            return false;
        }

        return false;
    }

    /**
     * Pressure below 45 makes it vanish, below 75 it freezes to stare for 20 ticks, and higher it
     * either starts hunting, when allowed, or steps toward the player; the next tick's handler
     * issues its own navigation call and replaces that step.
     */
    private void reactToAttack(ServerPlayer player, PlayerMemory memory) {
        if (!useMemory) {
            startHunting();
            return;
        }

        int pressure = YouMood.pressure(memory, player);

        if (pressure < 45) {
            printMemoryDebug(player, memory, "you_attack_vanish");
            vanish();
            return;
        }

        if (pressure < 75) {
            denialStunTicks = 20;
            getNavigation().stop();
            printMemoryDebug(player, memory, "you_attack_stare");
            YouEffects.onAttackStare(this, player);
            return;
        }

        if (!YouMood.canHunt(memory, player)) {
            getNavigation().moveTo(player, 1.15);
            printMemoryDebug(player, memory, "you_attack_approach");
            YouEffects.onAttackApproach(this, player);
            return;
        }

        startHunting();
        printMemoryDebug(player, memory, "you_attack_enrage");
        YouEffects.onAttackEnrage(this, player);
    }

    /**
     * A null target or state is left out, which the reader turns back into null.
     */
    @Override
    public void addAdditionalSaveData(@NonNull ValueOutput output) {
        super.addAdditionalSaveData(output);

        if (targetUuid != null) {
            output.putString("target_uuid", targetUuid.toString());
        }

        if (state != null) {
            output.putString("you_state", state.name());
        }

        output.putBoolean("use_memory", useMemory);

        output.putInt("life_ticks", lifeTicks);
        output.putInt("stare_ticks", stareTicks);
        output.putInt("attack_cooldown_ticks", attackCooldownTicks);
        output.putInt("denial_stun_ticks", denialStunTicks);
        output.putInt("denial_cooldown_ticks", denialCooldownTicks);
        output.putInt("copy_action_cooldown_ticks", copyActionCooldownTicks);
        output.putInt("hunting_scream_ticks", huntingScreamTicks);

        output.putBoolean("counted_seen_this_life", countedSeenThisLife);
        output.putBoolean("counted_hunt_survived_this_life", countedHuntSurvivedThisLife);
        output.putBoolean("attacked_during_hunt", attackedDuringHunt);
        output.putBoolean("did_one_copy_action", didOneCopyAction);
        output.putBoolean("played_hunt_start", playedHuntStart);
    }

    /**
     * Missing or malformed strings become null, a null state is chosen again on the next tick,
     * useMemory defaults to true, and counters and flags default to 0 and false.
     */
    @Override
    public void readAdditionalSaveData(@NonNull ValueInput input) {
        super.readAdditionalSaveData(input);

        String uuidString = input.getString("target_uuid").orElse("");

        if (uuidString.isBlank()) {
            targetUuid = null;
        } else {
            try {
                targetUuid = UUID.fromString(uuidString);
            } catch (IllegalArgumentException exception) {
                targetUuid = null;
            }
        }

        String stateName = input.getString("you_state").orElse("");

        try {
            state = stateName.isBlank() ? null : YouState.valueOf(stateName);
        } catch (IllegalArgumentException exception) {
            state = null;
        }

        useMemory = input.getBooleanOr("use_memory", true);

        lifeTicks = input.getInt("life_ticks").orElse(0);
        stareTicks = input.getInt("stare_ticks").orElse(0);
        attackCooldownTicks = input.getInt("attack_cooldown_ticks").orElse(0);
        denialStunTicks = input.getInt("denial_stun_ticks").orElse(0);
        denialCooldownTicks = input.getInt("denial_cooldown_ticks").orElse(0);
        copyActionCooldownTicks = input.getInt("copy_action_cooldown_ticks").orElse(0);
        huntingScreamTicks = input.getInt("hunting_scream_ticks").orElse(0);

        countedSeenThisLife = input.getBooleanOr("counted_seen_this_life", false);
        countedHuntSurvivedThisLife = input.getBooleanOr("counted_hunt_survived_this_life", false);
        attackedDuringHunt = input.getBooleanOr("attacked_during_hunt", false);
        didOneCopyAction = input.getBooleanOr("did_one_copy_action", false);
        playedHuntStart = input.getBooleanOr("played_hunt_start", false);
    }
}
