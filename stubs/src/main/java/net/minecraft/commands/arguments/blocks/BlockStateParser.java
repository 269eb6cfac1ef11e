// Stand-in for Minecraft, not the real game.
package net.minecraft.commands.arguments.blocks;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in: reads block states written as id[property=value,...]. */
public final class BlockStateParser {
    private BlockStateParser() {
    }

    /** Parses "minecraft:oak_door[open=true]"; throws IllegalArgumentException for unknown ids or values. */
    public static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        Identifier id = Identifier.parse(bracket < 0 ? text : text.substring(0, bracket));
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block: " + id);
        }
        Map<String, String> values = new LinkedHashMap<>();
        if (bracket >= 0) {
            // A missing closing bracket is accepted here, where the game's parser reports an
            // unclosed property list.
            String inner = text.substring(bracket + 1, text.endsWith("]") ? text.length() - 1 : text.length());
            for (String pair : inner.split(",")) {
                if (!pair.isBlank()) {
                    String[] kv = pair.split("=", 2);
                    // A repeated property keeps its last value, whereas the game's parser rejects
                    // duplicates.
                    values.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
                }
            }
        }
        return withProperties(block.defaultBlockState(), values);
    }

    /** The state with each named property set to the named value. */
    public static BlockState withProperties(BlockState state, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (property == null) {
                throw new IllegalArgumentException("Block " + state.getBlock() + " has no property " + e.getKey());
            }
            state = set(state, property, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
        T v = property.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + property));
        return state.setValue(property, v);
    }
}
