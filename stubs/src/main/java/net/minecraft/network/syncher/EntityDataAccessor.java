// Stand-in for Minecraft, not the real game.
package net.minecraft.network.syncher;

/** A key for one value an entity shares with clients, with the value it starts at. */
public record EntityDataAccessor<T>(int id, T defaultValue) {
}
