// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

/** An integer property from min to max. */
public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().toList());
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}
