// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Moves a mob in a straight line toward an entity, each tick by its movement speed times the
 * speed modifier, stopping one block short of it.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        targetEntity = entity;
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        targetEntity = null;
    }

    /** One step toward the target; the mob turns to face where it walks. */
    public void tick() {
        if (targetEntity != null && (targetEntity.isRemoved() || targetEntity.level() != mob.level())) {
            stop();
        }
        if (targetEntity == null) {
            return;
        }
        double keep = 1.0;
        Vec3 d = targetEntity.position().subtract(mob.position());
        double distance = d.length();
        double step = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (distance - keep <= step) {
            if (distance > keep) {
                mob.setPos(mob.position().add(d.scale((distance - keep) / distance)));
            }
            return;
        }
        mob.setPos(mob.position().add(d.scale(step / distance)));
        if (d.horizontalDistanceSqr() > 1.0E-6) {
            float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
        }
    }
}
