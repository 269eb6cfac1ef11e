/*
 * Runs a once-per-night sleep event. When tryToActivate gets a sleeping player at night, a
 * weighted roll may lock that player in bed, spawn a motionless, invulnerable witness a few blocks
 * past the bed, and blind the player. All event state lives in static fields shared across the
 * server, and tryToActivate refuses to start while one event is active. The static tick keeps the
 * player in bed until the lock expires, while each witness's own tick stares at its target and
 * ends the event. Ending it through vanish starts a night cooldown and wakes the player with a
 * one-shot flag read by consumeForcedWake. It also hangs a random painting on a nearby or newly
 * built wall.
 */
package me.torrira.x6c6f617468696e67.entities.tallwitness;

import java.util.List;
import java.util.UUID;

import me.torrira.x6c6f617468696e67.Loathing;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.entities.ModEntities;
import me.torrira.x6c6f617468696e67.items.paintings.ModPaintingVariants;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.AwarenessRules;
import me.torrira.x6c6f617468696e67.presences.theworldnoticesyou.TheWorldNoticesYouPresence;
import me.torrira.x6c6f617468696e67.sound.ModSounds;
import me.torrira.x6c6f617468696e67.sound.SoundUtil;
import me.torrira.x6c6f617468696e67.utils.world.TimeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

public class TallWitnessEntity extends PathfinderMob {

    public static final Identifier TALL_WITNESS_ID =
                    Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "tall_witness");

    public static final long SLEEP_LOCK_TICKS = 120;
    /**
     * Game ticks (120, six seconds at the normal 20 ticks per second) that both the sleep lock and
     * the blindness last.
     */
    public static final long EFFECT_TICKS = 120;

    /**
     * Counted in the witness's own ticks; 100 is shorter than the 120-tick lock, so a ticking
     * witness normally vanishes and releases the lock before the static tick sees it expire.
     */
    private static final int MAX_LIFE_TICKS = 100;

    /**
     * The chance starts at 10% and rises 3 points per missed night, e.g. 4 misses give 0.10 + 4 ×
     * 0.03 = 0.22; after 10 misses the roll is skipped and the spawn is certain.
     */
    private static final float BASE_SPAWN_CHANCE = 0.10f;
    private static final float CHANCE_INCREASE_PER_MISS = 0.03f;
    private static final int GUARANTEED_AFTER_MISSES = 10;

    private static final long COOLDOWN_NIGHTS = 3;

    /**
     * Static, so this state is shared by every level and every witness on the server, not kept per
     * world or per player.
     */
    private static boolean active = false;
    /**
     * Counts only lost rolls since the last spawn; cooldown nights and repeat calls on an
     * already-rolled night do not add to it.
     */
    private static int missedNights = 0;

    /**
     * The player held in bed and the bed they are put back into while the lock lasts; both are
     * null when no lock is held.
     */
    private static UUID lockedSleeperId;
    private static BlockPos lockedSleepingPos;

    /**
     * Set whenever this code wakes a player, so consumeForcedWake can report that wake exactly
     * once.
     */
    private static UUID forcedWakeSleeperId;

    private static long lastCheckedNight = -1;
    private static long cooldownUntilNight = 0;

    /**
     * Expiry in level game time, -1 when unlocked; the night fields use the world clock instead.
     */
    private static long sleepLockedUntilGameTime = -1;

    private UUID targetPlayerId;
    private int lifeTicks;

    public TallWitnessEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // With AI off the witness never paths or uses its attributes; it only turns to look at its
        // target in tick. Persistence keeps it from despawning mid-event.
        setNoAi(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D);
    }

    @Override
    public void tick() {
        // An inactive witness skips even super.tick(). On the server it is one left over from a
        // lock that was reset while it did not tick, so it is removed there.
        if (!active) {
            if (!level().isClientSide()) { discard(); }
            return;
        }

        super.tick();

        if (level().isClientSide()) { return; }

        if (!(level() instanceof ServerLevel serverLevel)) { return; }

        lifeTicks++;

        // Losing the target (offline, dead, spectating, another level, or nobody within 64 blocks
        // on the first pick) ends the event at once.
        ServerPlayer player = findTargetPlayer(serverLevel);

        if (player == null) {
            vanish();
            return;
        }

        // Allows up to 90 degrees of yaw and pitch change per tick, so the head snaps to the
        // player.
        lookAt(player, 90,90);

        // Just act as a timer.
        if (lifeTicks >= MAX_LIFE_TICKS) { vanish(); }
    }

    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) { return false; }

    public static boolean isActive() { return active; }

    public static boolean isSleepLocked(ServerPlayer player) { return lockedSleeperId != null && lockedSleeperId.equals(player.getUUID()); }

    /**
     * Returns true once per forced wake of this player and clears the flag, so a second call
     * returns false.
     */
    public static boolean consumeForcedWake(ServerPlayer player) {
        if (forcedWakeSleeperId != null && forcedWakeSleeperId.equals(player.getUUID())) {
            forcedWakeSleeperId = null;
            return true;
        }
        return false;
    }

    public static void tryToActivate(ServerLevel level, ServerPlayer player, BlockPos sleepingPos) {

        if(active) { return; }
        if(!player.isSleeping()) { return; }

        // Example: a clock of 50000 is night index 2 at time 2000, which is daytime, so nothing
        // happens.
        long worldClockTime = TimeUtils.getWorldClockTime(level);
        long nightIndex = worldClockTime / 24000L;
        long timeOfDay = worldClockTime % 24000L;
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;

        if (!isNight) { return; }

        // Prevent rerolling the same night.
        if (lastCheckedNight == nightIndex) { return; }
        // Recorded before the cooldown check and the roll, so a cooldown night or a lost roll
        // still spends the night and later sleeps that night stop here.
        lastCheckedNight = nightIndex;

        // Check cooldown.
        if (nightIndex < cooldownUntilNight) { return; }

        // Math.min caps the chance at 1, but the guarantee arrives first: the largest chance
        // actually rolled is 0.10 + 9 × 0.03 = 0.37.
        float spawnChance = Math.min(1.0F, BASE_SPAWN_CHANCE + (missedNights * CHANCE_INCREASE_PER_MISS));
        boolean guaranteed = missedNights >= GUARANTEED_AFTER_MISSES;

        // nextFloat lies in [0,1), so a value below the chance wins; a loss adds one missed night.
        if (!guaranteed && level.getRandom().nextFloat() >= spawnChance) {
            missedNights++;
            return;
        }

        missedNights = 0;
        // The lock is taken before spawning so the static tick holds the player in bed from now
        // on; it is released below if no spot was free.
        lockSleep(player, sleepingPos);

        boolean spawned = spawnInFrontOfSleepingPlayer(level,
                player,
                sleepingPos,
                ModEntities.TALL_WITNESS);

        if (!spawned) {
            active = false;
            unlockSleep(player);
        }

        TheWorldNoticesYouPresence.addAwareness(player, AwarenessRules.TALL_WITNESS_EVENT);
    }

    /**
     * Called when the server stops: drops the active witness, the sleep lock and the nights, which
     * count that world's clock, so the next world opened in the same session starts clean.
     */
    public static void clearAll() {
        active = false;
        lockedSleeperId = null;
        lockedSleepingPos = null;
        forcedWakeSleeperId = null;
        lastCheckedNight = -1;
        cooldownUntilNight = 0;
        sleepLockedUntilGameTime = -1;
    }

    /**
     * Called per server level; only the level the locked player is in acts on the lock.
     */
    public static void tick(ServerLevel level) {
        if (!active) {return;}
        if (lockedSleeperId == null || lockedSleepingPos == null) {return;}

        // If the sleeper is offline, the event and lock are dropped without starting a cooldown.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(lockedSleeperId);

        if (player == null) {
            active = false;
            lockedSleeperId = null;
            lockedSleepingPos = null;
            forcedWakeSleeperId = null;
            sleepLockedUntilGameTime = -1;
            return;
        }

        if (player.level() != level) { return; }

        long now = level.getGameTime();

        // 6 seconds passed:
        if (now >= sleepLockedUntilGameTime) {
            // Get the witness:
            TallWitnessEntity witness = findActiveWitness(level, player);

            // If witness is still there (Edge case scenario):
                // Vanish witness and wake up the player.
            if (witness != null) {
                witness.vanish();
            }
            // If witness is not there (6 seconds of fear expired):
                // Wake up the player.
            else {
                active = false;
                forcedWakeSleeperId = player.getUUID();
                unlockSleep(player);
                player.stopSleepInBed(true, true);
            }

            return;
        }

        // Until expiry, a player who left the bed is put back at the locked bed position each
        // tick.
        if (!player.isSleeping()) {
            player.startSleepInBed(lockedSleepingPos);
        }
    }

    /**
     * Picks the nearest player within 64 blocks only on first use and remembers them; afterwards
     * returns that same player, or null if they are gone, dead or dying, spectating or in another
     * level.
     */
    private ServerPlayer findTargetPlayer(ServerLevel level) {
        if (targetPlayerId == null) {
            Player nearest = level.getNearestPlayer(this, 64.0);
            if (nearest instanceof ServerPlayer serverPlayer) {
                targetPlayerId = serverPlayer.getUUID();
                return serverPlayer;
            }
            return null;
        }

        ServerPlayer player = level.getServer().getPlayerList().getPlayer(targetPlayerId);
        if (player == null) {return null;}
        if (player.isDeadOrDying() || player.isSpectator()) { return null; }
        if (player.level() != this.level()) { return null; }

        return player;
    }

    /**
     * Returns the first witness within 64 blocks of the player whose target is that player.
     */
    private static TallWitnessEntity findActiveWitness(ServerLevel level, ServerPlayer player) {
        for (TallWitnessEntity entity : level.getEntitiesOfClass(
                TallWitnessEntity.class,
                player.getBoundingBox().inflate(64.0))) {

            if (entity.targetsPlayer(player)) { return entity; }
        }
        return null;
    }

    private boolean targetsPlayer(ServerPlayer player) { return targetPlayerId != null && targetPlayerId.equals(player.getUUID()); }

    /**
     * Ends the event for this witness. Outside a server level it only clears the fields. In every
     * branch it then leaves a block where the witness stood, if that block is air, and removes the
     * entity.
     */
    private void vanish() {
        // The painting logic can only happen when level() is a ServerLevel.
        if (level() instanceof ServerLevel level) {
            // Set last entity seen day and start cooldown:
            long worldClockTime = TimeUtils.getWorldClockTime(level);
            long currentNight = worldClockTime / 24000L;

            // Example: vanishing on night 7 sets 10, so tryToActivate skips nights 8 and 9 and may
            // roll on night 10.
            cooldownUntilNight = currentNight + COOLDOWN_NIGHTS;

            active = false;

            ServerPlayer player = findTargetPlayer(level);

            if (player != null) {
                player.sendOverlayMessage(Component.literal("It was just a dream... but something changed."));

                SoundUtil.playAroundPlayer(
                        player,
                        ModSounds.YOU_WOOD_CREAK_ALT,
                        16.0,
                        0.55f,
                        SoundUtil.randomPitch(level, 0.85f, 1.1f)
                );

                // The painting goes near the locked bed, or near the player if the lock was
                // already cleared.
                BlockPos pos = lockedSleepingPos;

                if (pos == null) { pos = player.blockPosition(); }

                forcePlaceWitnessPainting(level, pos);

                // The flag is set before unlocking and waking, so it is already in place when the
                // player leaves the bed.
                forcedWakeSleeperId = player.getUUID();
                unlockSleep(player);
                player.stopSleepInBed(true, true);
            } else {
                // With no target to wake only the lock fields are dropped; the cooldown set above
                // still applies.
                lockedSleeperId = null;
                lockedSleepingPos = null;
                forcedWakeSleeperId = null;
            }
        } else {
            // Even if we don't have a ServerLevel, still disable the active state
            // so it does not remain active forever.
            active = false;
            lockedSleeperId = null;
            lockedSleepingPos = null;
            forcedWakeSleeperId = null;
        }

        BlockPos witnessPos = blockPosition();
        if (level().getBlockState(witnessPos).isAir()) { level().setBlockAndUpdate(witnessPos, ModBlocks.QMARK.defaultBlockState()); }

        discard();
    }

    /**
     * Clearing the target makes the next tick pick the nearest player again.
     */
    public void setTargetPlayer(ServerPlayer player) {
        if (player == null) {
            targetPlayerId = null;
            return;
        }
        targetPlayerId = player.getUUID();
    }

    private static void lockSleep(ServerPlayer player, BlockPos sleepingPos) {
        lockedSleeperId = player.getUUID();
        lockedSleepingPos = sleepingPos.immutable();
        sleepLockedUntilGameTime = player.level().getGameTime() + EFFECT_TICKS; // Lock sleep for the duration of its stay.
    }

    /**
     * Does nothing unless this player holds the lock, so another player's lock is never cleared.
     */
    private static void unlockSleep(ServerPlayer player) {
        if (!isSleepLocked(player)) { return; }

        lockedSleeperId = null;
        lockedSleepingPos = null;
        sleepLockedUntilGameTime = -1;
    }

    /**
     * Tries up to 12 spots, 3 to 6 blocks from the bed center opposite the bed's facing and 0 to 2
     * blocks above the bed's Y, and spawns at the first unobstructed one. Only a successful spawn
     * sets active, plays the sound and blinds the player.
     */
    public static boolean spawnInFrontOfSleepingPlayer(ServerLevel level,
                                                       ServerPlayer player,
                                                       BlockPos sleepingPos,
                                                       EntityType<TallWitnessEntity> entityType) {
        BlockState bedState = level.getBlockState(sleepingPos);

        // Falls back to the player's facing when the block at sleepingPos has no bed facing.
        Direction bedFacing = player.getDirection();

        if (bedState.hasProperty(BedBlock.FACING)) { bedFacing = bedState.getValue(BedBlock.FACING); }

        Direction spawnDirection = bedFacing.getOpposite();

        Vec3 forward = new Vec3(spawnDirection.getStepX(), spawnDirection.getStepY(), spawnDirection.getStepZ()).normalize();

        Vec3 bedCenter = Vec3.atCenterOf(sleepingPos);

        // Try multiple distances in front of the player.
        for (int distance = 3; distance <= 6; distance++) {
            // Example: a bed at (0,64,0) facing north gives forward (0,0,1) and, at distance 3,
            // (0.5, 64.5, 3.5), whose Y is replaced below.
            Vec3 baseSpawnPos = bedCenter.add(forward.scale(distance));

            // Try same Y, then one and two blocks above.
            for (int yOffset = 0; yOffset <= 2; yOffset++) {
                TallWitnessEntity entity = new TallWitnessEntity(entityType, level);

                entity.setTargetPlayer(player);

                // Y is the bed block's integer Y plus the offset, not the block center used for X
                // and Z.
                entity.setPos(
                        baseSpawnPos.x,
                        sleepingPos.getY() + yOffset,
                        baseSpawnPos.z
                );

                faceEntityTowardPlayer(entity, player);

                // A blocked spot falls through to the next offset or distance; the rejected entity
                // is never added.
                if (!level.noCollision(entity)) { continue; }

                level.addFreshEntity(entity);

                active = true;

                SoundUtil.playAroundPlayer(
                        player,
                        ModSounds.ALL_TINNUS,
                        8.0,
                        0.55f,
                        SoundUtil.randomPitch(level, 0.85f, 1.1f));

                // Blindness at amplifier 4 for the same 120 ticks, with no ambient flag or
                // particles but with its icon shown.
                addEffect(player, new MobEffectInstance(MobEffects.BLINDNESS, (int) EFFECT_TICKS, 4, false, false, true));

                return true;
            }
        }

        return false;
    }

    private static void faceEntityTowardPlayer(TallWitnessEntity entity, ServerPlayer player) {
        Vec3 toPlayer = player.position().subtract(entity.position());

        // atan2 measures from +X; subtracting 90 converts it to entity yaw, where 0 faces +Z.
        // Example: a player straight south gives atan2(1,0) = 90 degrees, so yaw 0.
        float yaw = (float) (Math.atan2(toPlayer.z, toPlayer.x) * 180.0 / Math.PI) - 90.0f;

        entity.setYRot(yaw);
        entity.setXRot(0.0f);

        entity.yHeadRot = yaw;
        entity.yBodyRot = yaw;
    }

    private static void addEffect(ServerPlayer player, MobEffectInstance effect) { player.addEffect(effect); }

    /**
     * Picks one of three variants at random, finds or builds a wall, clears the column in front of
     * it and adds the painting there. Both registry lookups throw if a key is not registered.
     */
    private static void forcePlaceWitnessPainting(ServerLevel level, BlockPos origin) {
        List<ResourceKey<PaintingVariant>> variants = List.of(
                ModPaintingVariants.BURNING_MEMORY,
                ModPaintingVariants.CONTROL,
                ModPaintingVariants.DEATH_NATURE
        );

        ResourceKey<PaintingVariant> chosenKey = variants.get(level.getRandom().nextInt(variants.size()));

        Holder<PaintingVariant> variant = level.registryAccess()
                .lookupOrThrow(Registries.PAINTING_VARIANT)
                .getOrThrow(chosenKey);

        WallSpot spot = findClosestTallWallSpot(level, origin, 32);

        // Prefer a natural 3-tall wall if one can be found.
        // If none exists, build a clean three-tall wall so the painting is guaranteed to appear.
        if (spot == null) { spot = createFallbackWall(level, origin); }

        preparePaintingArea(level, spot);

        Painting painting = new Painting(level, spot.pos(), spot.facing(), variant);

        painting.setPos(spot.pos().getX() + 0.5, spot.pos().getY() + 0.5, spot.pos().getZ() + 0.5);

        level.addFreshEntity(painting);
    }

    /**
     * Builds a wall 3 blocks north of the origin and one up, overwriting whatever was there.
     * Example: origin (10,64,10) clears (10,65..67,7) and sets stone bricks at (10,65..67,6), with
     * the painting facing south.
     */
    private static WallSpot createFallbackWall(ServerLevel level, BlockPos origin) {
        Direction facing = Direction.SOUTH;

        // Paintings anchor to the lower-left tile of the painting area, not necessarily the player's current block.
        // It hangs 3 blocks north of the origin, facing south toward it, with the wall behind it.
        BlockPos paintingPos = origin.relative(facing.getOpposite(), 3).above();

        Direction wallDirection = facing.getOpposite();

        for (int y = 0; y < 3; y++) {
            BlockPos airPos = paintingPos.above(y);
            BlockPos wallPos = airPos.relative(wallDirection);

            // Flag 3 both notifies neighbors and sends the change to clients.
            level.setBlock(airPos, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(wallPos, Blocks.STONE_BRICKS.defaultBlockState(), 3);
        }

        return new WallSpot(paintingPos, facing);
    }

    /**
     * Runs on found and built spots alike: the three blocks in front always become air, and stone
     * bricks go only where the wall block does not render as solid, so an existing wall is kept.
     */
    private static void preparePaintingArea(ServerLevel level, WallSpot spot) {
        Direction wallDirection = spot.facing().getOpposite();

        for (int y = 0; y < 3; y++) {
            BlockPos airPos = spot.pos().above(y);
            BlockPos wallPos = airPos.relative(wallDirection);

            // Clear the future painting hitbox completely.
            level.setBlock(airPos, Blocks.AIR.defaultBlockState(), 3);

            // Only refill the actual wall. Do not replace the floor under the painting.
            if (!level.getBlockState(wallPos).isSolidRender()) { level.setBlock(wallPos, Blocks.STONE_BRICKS.defaultBlockState(), 3); }
        }
    }

    /**
     * pos is the lowest of the three open blocks and facing is the way the painting faces; the
     * wall lies on the opposite side.
     */
    private record WallSpot(BlockPos pos, Direction facing) {}

    /**
     * Checks every block of a (2r+1) × 9 × (2r+1) box with four facings each; radius 32 gives 65 ×
     * 9 × 65 = 38025 blocks. The smallest squared distance wins, and the strict comparison keeps
     * the first found among ties.
     */
    private static WallSpot findClosestTallWallSpot(ServerLevel level, BlockPos origin, int radius) {
        WallSpot best = null;
        double bestDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.betweenClosed(
                origin.offset(-radius, -3, -radius),
                origin.offset(radius, 5, radius))) {

            // betweenClosed reuses one mutable position, so it is copied before being stored in a
            // WallSpot.
            BlockPos candidate = pos.immutable();

            for (Direction facing : Direction.Plane.HORIZONTAL) {
                if (!isValidThreeTallWall(level, candidate, facing)) { continue; }

                double distance = candidate.distSqr(origin);

                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new WallSpot(candidate, facing);
                }
            }
        }

        return best;
    }

    /**
     * Valid only when all three stacked blocks are air and each has a solid-rendering block behind
     * it, opposite the facing.
     */
    private static boolean isValidThreeTallWall(ServerLevel level, BlockPos pos, Direction facing) {
        Direction wallDirection = facing.getOpposite();
        for (int y = 0; y < 3; y++) {
            BlockPos airPos = pos.above(y);
            BlockPos wallPos = airPos.relative(wallDirection);

            if (!level.getBlockState(airPos).isAir()) { return false; }
            if (!level.getBlockState(wallPos).isSolidRender()) { return false; }
        }
        return true;
    }
}
