// Stand-in for Minecraft, not the real game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells a client an entity's movement per tick. */
public record ClientboundSetEntityMotionPacket(int id, Vec3 movement) implements Packet<Object> {

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), entity.getDeltaMovement());
    }

    @Override
    public String toString() {
        return "SetEntityMotion entity " + id + " " + movement;
    }
}
