// Stand-in for Minecraft, not the real game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * What dealt some damage: its message id, the entity that hit directly, the entity responsible
 * and whether it gets through invulnerability.
 */
public record DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesInvulnerability) {

    public String getMsgId() {
        return msgId;
    }

    /** The responsible entity (the shooter for a projectile). */
    public Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return msgId + (causingEntity == null ? "" : " by " + causingEntity);
    }
}
