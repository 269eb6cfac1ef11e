// Stand-in for Minecraft, not the real game.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of item data by kind. */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    /** A copy with one kind set (or removed for null). */
    public <T> DataComponentMap with(DataComponentType<T> type, T value) {
        DataComponentMap copy = new DataComponentMap(values);
        if (value == null) {
            copy.values.remove(type);
        } else {
            copy.values.put(type, value);
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap m && m.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
