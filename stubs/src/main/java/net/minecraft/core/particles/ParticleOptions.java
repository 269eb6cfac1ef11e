// Stand-in for Minecraft, not the real game.
package net.minecraft.core.particles;

/** A particle kind with its options, as sent to clients. */
public interface ParticleOptions {
}
