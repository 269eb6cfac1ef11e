// Stand-in for Minecraft, not the real game.
package net.minecraft.core.component;

/** A kind of data an item stack can carry, by name. */
public record DataComponentType<T>(String name) {

    @Override
    public String toString() {
        return name;
    }
}
