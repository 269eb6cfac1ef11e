// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A true/false property (false first). */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(false, true));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
