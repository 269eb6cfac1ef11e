// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns a mob's head (and body) toward a wanted point, limited per tick, until it faces it. */
public class LookControl {
    private final Mob mob;
    private Vec3 wanted;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wanted = new Vec3(x, y, z);
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
    }

    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 d = wanted.subtract(mob.getEyePosition());
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        mob.yHeadRot = Mob.rotlerp(mob.yHeadRot, yaw, yMaxRotSpeed);
        // Minecraft's look control turns only the head and keeps it within the body's angle, but
        // this stub also sets the entity's yaw.
        mob.setYRot(mob.yHeadRot);
        mob.setXRot(Mob.rotlerp(mob.getXRot(), pitch, xMaxRotAngle));
        // Looking stops once the target is faced, not after a tick countdown as in Minecraft.
        if (Math.abs(Math.IEEEremainder(yaw - mob.yHeadRot, 360.0)) < 1.0E-3 && Math.abs(pitch - mob.getXRot()) < 1.0E-3) {
            wanted = null;
        }
    }
}
