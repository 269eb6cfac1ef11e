// Stand-in for Minecraft, not the real game.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/** An ordered list of NBT values. Getters return Optional (empty when out of range or of another type). */
public final class ListTag implements Tag {
    /**
     * Holds plain values as boxed Java values and arrays alongside CompoundTag and ListTag, unlike
     * Minecraft, whose ListTag holds only Tag objects.
     */
    private final List<Object> values = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    public boolean add(Tag tag) {
        return values.add(tag);
    }

    /** Stand-in: adds any NBT value (see Tag). */
    public void addValue(Object value) {
        // Called only so that a value with no NBT type throws IllegalArgumentException before it
        // is added; the returned id is dropped.
        Tag.idOf(value);
        values.add(value);
    }

    /** Stand-in: the raw value at index i. */
    public Object getValue(int i) {
        return values.get(i);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private Object at(int i) {
        return i >= 0 && i < values.size() ? values.get(i) : null;
    }

    public Optional<CompoundTag> getCompound(int i) {
        return at(i) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int i) {
        return getCompound(i).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(int i) {
        return at(i) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    public Optional<Integer> getInt(int i) {
        return at(i) instanceof Number n ? Optional.of(n.intValue()) : Optional.empty();
    }

    public int getIntOr(int i, int def) {
        return getInt(i).orElse(def);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(v -> copy.values.add(Tag.copyOf(v)));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListTag t) || t.values.size() != values.size()) {
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            if (!Tag.valueEquals(values.get(i), t.values.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (Object v : values) {
            h = 31 * h + Tag.valueHash(v);
        }
        return h;
    }

    @Override
    public String toString() {
        return values.stream().map(Tag::snbt).collect(Collectors.joining(",", "[", "]"));
    }
}
