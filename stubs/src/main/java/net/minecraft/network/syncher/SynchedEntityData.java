// Stand-in for Minecraft, not the real game.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** The values an entity shares with clients, by accessor. */
public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return values.containsKey(accessor) ? (T) values.get(accessor) : accessor.defaultValue();
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, value);
    }
}
