// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything that lives in a level: position, rotations (yaw yRot, pitch xRot, in degrees), a
 * movement per tick, a box from its type's size, a UUID and a unique increasing id. Each tick it
 * moves by its movement (no gravity or collision in the stand-in).
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    private final SynchedEntityData entityData = new SynchedEntityData();
    protected final RandomSource random;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean noGravity;
    private boolean invisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private Component customName;
    public int tickCount;
    /** Set when the client must be told the movement at once. */
    public boolean hurtMarked;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Stand-in: seeded from the world seed and the id, so a run repeats with the same seed.
        this.random = RandomSource.create((level instanceof ServerLevel server ? server.getSeed() : 0L) * 31L + id);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    /** Stand-in: the level calls this when the entity is added to it. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    // ---- ticking and removal ----

    /** One tick: counts it and moves by the movement per tick. */
    public void tick() {
        tickCount++;
        if (!deltaMovement.equals(Vec3.ZERO)) {
            setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
        }
    }

    /** Removes this entity from its level. */
    public void discard() {
        if (removed) {
            return;
        }
        removed = true;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Kills the entity; plain entities are just removed. */
    public void kill(ServerLevel level) {
        discard();
    }

    /** Damage from a source; plain entities take none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** A player's right click on this entity; plain entities do nothing. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- position and movement ----

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    /** The box of the type's width and height, standing on the position. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        deltaMovement = movement;
    }

    /** Moves within the same level (players override this to tell their client). */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** True when a solid block is right below the feet. */
    public boolean onGround() {
        return level != null && level.getBlockState(BlockPos.containing(x, y - 0.05, z)).isSolid();
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- rotation and looking ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** Sets the pitch, kept within -90 (up) to 90 (down). */
    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** Sets the head's yaw; plain entities have no separate head. */
    public void setYHeadRot(float yHeadRot) {
    }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** The horizontal direction nearest to the yaw. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** Eye height above the feet: 85% of the type's height. */
    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    /** Turns to look at a point, from the eyes or the feet. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        Vec3 d = target.subtract(from);
        setXRot(pitchTowards(d));
        setYRot(yawTowards(d));
        setYHeadRot(getYRot());
    }

    /** The yaw (south 0, west 90) that faces along {@code d}. */
    protected static float yawTowards(Vec3 d) {
        return (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
    }

    /** The pitch (down positive) that faces along {@code d}. */
    protected static float pitchTowards(Vec3 d) {
        return (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
    }

    // ---- flags and names ----

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Stand-in: crouching is holding the sneak key. */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    /** Whether a name tag is drawn. */
    public boolean shouldShowName() {
        return customNameVisible && customName != null;
    }

    // ---- saving ----

    /** Writes the entity (common fields, then the subclass's) to {@code output}. */
    public void saveWithoutId(ValueOutput output) {
        output.putString("UUID", uuid.toString());
        output.putDouble("x", x);
        output.putDouble("y", y);
        output.putDouble("z", z);
        output.putFloat("yRot", yRot);
        output.putFloat("xRot", xRot);
        if (customName != null) {
            output.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(output);
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(ValueInput input) {
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        setPos(input.getDoubleOr("x", x), input.getDoubleOr("y", y), input.getDoubleOr("z", z));
        setYRot(input.getFloatOr("yRot", yRot));
        setXRot(input.getFloatOr("xRot", xRot));
        input.getString("CustomName").ifPresent(s -> customName = Component.literal(s));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return "#" + id + " " + BuiltInRegistries.ENTITY_TYPE.getKey(type) + " at " + Level.fmt(x) + " " + Level.fmt(y)
                + " " + Level.fmt(z);
    }
}
