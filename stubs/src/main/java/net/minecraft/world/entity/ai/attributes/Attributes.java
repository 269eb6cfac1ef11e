// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** The attributes the mod names. */
public final class Attributes {
    /**
     * Unlike Minecraft's registered, range-clamped attributes, these are plain direct holders.
     */
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health", 20.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("movement_speed", 0.7));
    public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute("follow_range", 32.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attack_damage", 2.0));

    private Attributes() {
    }
}
