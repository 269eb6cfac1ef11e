// Stand-in for Minecraft, not the real game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the stand-in uses. */
public final class DamageSources {

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob, false);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player, false);
    }

    /** Killing damage, as from the kill command: it ignores invulnerability. */
    public DamageSource genericKill() {
        return new DamageSource("genericKill", null, null, true);
    }
}
