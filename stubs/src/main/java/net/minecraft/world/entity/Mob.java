// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A living entity with AI: a navigation that walks it straight to a target and a look control
 * that turns its head. Both run each tick unless the AI is off.
 */
public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new PathNavigation(this);
        lookControl = new LookControl(this);
        registerGoals();
    }

    /** The base attributes of mobs. */
    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_DAMAGE);
    }

    /** Where subclasses add their AI goals (the stand-in runs none). */
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();
        if (!noAi && isAlive()) {
            navigation.tick();
            lookControl.tick();
        }
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    /** Turns body and head toward the other's eyes by at most the given degrees. */
    public void lookAt(Entity other, float maxYRotIncrease, float maxXRotIncrease) {
        Vec3 d = other.getEyePosition().subtract(getEyePosition());
        setXRot(rotlerp(getXRot(), pitchTowards(d), maxXRotIncrease));
        setYRot(rotlerp(getYRot(), yawTowards(d), maxYRotIncrease));
        yHeadRot = getYRot();
        yBodyRot = getYRot();
    }

    /** Moves an angle toward a target angle by at most {@code max} degrees. */
    public static float rotlerp(float from, float to, float max) {
        float delta = (float) Math.IEEEremainder(to - from, 360.0);
        return from + Math.max(-max, Math.min(max, delta));
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    /** A player's right click; plain mobs do nothing. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
