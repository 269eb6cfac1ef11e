// Stand-in for Minecraft, not the real game.
package net.minecraft.world.food;

/** What eating an item gives: hunger points and saturation. */
public record FoodProperties(int nutrition, float saturation) {
}
