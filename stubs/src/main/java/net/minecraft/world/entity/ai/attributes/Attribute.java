// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities, with the value used when a type sets none. */
public record Attribute(String name, double defaultValue) {
}
