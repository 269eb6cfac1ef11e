// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of a block and its states. States are made on demand and kept, so two equal
 * states are the same object (== compares them).
 */
public final class StateDefinition<O, S> {
    private static final List<BlockState> ALL_STATES = new ArrayList<>();
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(properties);
    }

    /** The property with that name, or null. */
    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** The state with every property at its first possible value. */
    @SuppressWarnings("unchecked")
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().get(0));
        }
        return (S) state(values);
    }

    /** The one state with exactly these values. */
    synchronized BlockState state(Map<Property<?>, Comparable<?>> values) {
        BlockState state = states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            state = new BlockState(owner, this, copy);
            states.put(copy, state);
            synchronized (ALL_STATES) {
                state.id = ALL_STATES.size();
                ALL_STATES.add(state);
            }
        }
        return state;
    }

    /** Stand-in: the number of a state (its place in the order states were made). */
    public static int idOf(BlockState state) {
        return state.id;
    }

    /** Stand-in: the state with a number given by Block.getId, or null. */
    public static BlockState byId(int id) {
        synchronized (ALL_STATES) {
            return id >= 0 && id < ALL_STATES.size() ? ALL_STATES.get(id) : null;
        }
    }

    /** Collects the properties of a block. */
    public static final class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        /** Stand-in: a builder for the block owner. */
        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                if (getProperty(p.getName()) != null) {
                    throw new IllegalArgumentException("Duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        private Property<?> getProperty(String name) {
            return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, new ArrayList<>(properties));
        }
    }
}
