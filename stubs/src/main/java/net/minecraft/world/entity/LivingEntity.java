// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import standin.Trace;

/**
 * An entity with health, attributes, status effects, equipment, a head yaw and sleep. Damage
 * lowers health; at zero it dies (Fabric's AFTER_DEATH), and AFTER_DAMAGE follows every hit taken
 * that left it alive.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private BlockPos sleepingPos;
    public float yHeadRot;
    public float yBodyRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier registered = type.getDefaultAttributes();
        attributes = registered != null ? registered : createLivingAttributes().build();
        health = getMaxHealth();
    }

    /** The base attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
    }

    // ---- health and damage ----

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    /** True when this source cannot hurt the entity now. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerable() && !source.bypassesInvulnerability();
    }

    /**
     * Takes the damage: health drops, at zero the entity dies, else AFTER_DAMAGE fires. Returns
     * false when no damage was taken.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F || isInvulnerableTo(level, source)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (isDeadOrDying()) {
            die(source);
        } else {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        }
        return true;
    }

    /** Dies once: fires AFTER_DEATH; a dead non-player is removed, a dead player gets a death line. */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        health = 0.0F;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (this instanceof net.minecraft.world.entity.player.Player) {
            Trace.record("chat", describe() + " died");
        } else {
            discard();
        }
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    // ---- effects ----

    /**
     * Adds an effect, or replaces the same kind when the new one is stronger or lasts longer.
     * Returns true (and records an "effect" line) when something changed.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && !effect.supersedes(old)) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        Trace.record("effect", describe() + " got " + effect);
        return true;
    }

    /** Removes the effect; records an "effect" line when there was one. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effects.remove(effect) == null) {
            return false;
        }
        Trace.record("effect", describe() + " lost " + effect.value());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    /** How trace lines name this entity. */
    protected String describe() {
        return toString();
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    // ---- rotation and sight ----

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    /** False when the other is in another level or a solid block is on the line between the eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 d = other.getEyePosition().subtract(from);
        int steps = (int) Math.ceil(d.length() / 0.1);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            if (level().getBlockState(BlockPos.containing(p)).isSolid()) {
                return false;
            }
        }
        return true;
    }

    // ---- sleeping ----

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** Lies down on the bed at {@code pos} and fires START_SLEEPING. */
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos.immutable();
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
        EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(this, sleepingPos);
    }

    /** Gets up onto the bed's top and fires STOP_SLEEPING. */
    public void stopSleeping() {
        BlockPos pos = sleepingPos;
        if (pos == null) {
            return;
        }
        sleepingPos = null;
        setPos(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
        EntitySleepEvents.STOP_SLEEPING.invoker().onStopSleeping(this, pos);
    }
}
