// Stand-in for Minecraft, not the real game.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** The vanilla particle kinds the mod uses. */
public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType(Identifier.withDefaultNamespace("smoke"));

    private ParticleTypes() {
    }
}
