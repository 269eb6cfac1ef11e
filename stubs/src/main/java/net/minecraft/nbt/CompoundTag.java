// Stand-in for Minecraft, not the real game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/** Named NBT values. Getters return Optional (empty when missing or of another type) or take a default. */
public final class CompoundTag implements Tag {
    /**
     * Keys stay in insertion order here, so keySet, toString and written files list them in the
     * order they were put; Minecraft's CompoundTag keeps its tags in a HashMap with no set order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    /** Stand-in: stores any NBT value (see Tag). */
    public void putValue(String key, Object value) {
        Tag.idOf(value);
        values.put(key, value);
    }

    /** Stand-in: the raw value under key, or null. */
    public Object getValue(String key) {
        return values.get(key);
    }

    public Tag put(String key, Tag tag) {
        Object old = values.put(key, tag);
        // Returns the replaced value only when it was a compound or list, so replacing a plain
        // value yields null here, while Minecraft returns whatever tag was replaced.
        return old instanceof Tag t ? t : null;
    }

    public void putInt(String key, int v) {
        values.put(key, v);
    }

    public void putLong(String key, long v) {
        values.put(key, v);
    }

    public void putFloat(String key, float v) {
        values.put(key, v);
    }

    public void putDouble(String key, double v) {
        values.put(key, v);
    }

    public void putString(String key, String v) {
        values.put(key, v);
    }

    public void putBoolean(String key, boolean v) {
        values.put(key, (byte) (v ? 1 : 0));
    }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public int getIntOr(String key, int def) {
        return getInt(key).orElse(def);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public long getLongOr(String key, long def) {
        return getLong(key).orElse(def);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public float getFloatOr(String key, float def) {
        return getFloat(key).orElse(def);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public double getDoubleOr(String key, double def) {
        return getDouble(key).orElse(def);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.byteValue() != 0);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return getBoolean(key).orElse(def);
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public String getStringOr(String key, String def) {
        return getString(key).orElse(def);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return values.get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, Tag.copyOf(v)));
        return copy;
    }

    /** Same keys with equal values, in any order. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.keySet().equals(values.keySet())
                && values.entrySet().stream().allMatch(e -> Tag.valueEquals(e.getValue(), t.values.get(e.getKey())));
    }

    @Override
    public int hashCode() {
        return values.entrySet().stream().mapToInt(e -> e.getKey().hashCode() ^ Tag.valueHash(e.getValue())).sum();
    }

    /** SNBT text. */
    @Override
    public String toString() {
        return values.entrySet().stream().map(e -> e.getKey() + ":" + Tag.snbt(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
