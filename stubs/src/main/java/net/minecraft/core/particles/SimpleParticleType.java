// Stand-in for Minecraft, not the real game.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle kind without options, known by its id. */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
    @Override
    public String toString() {
        return id.toString();
    }
}
