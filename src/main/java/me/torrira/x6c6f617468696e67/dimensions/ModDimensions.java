/*
 * Builds one registry key per mod dimension, each naming a level under the mod's namespace. Other
 * code compares a level's dimension against these keys or uses them to look the level up on the
 * server. When the server has no level for a key, getLevel returns null, and the staircase code
 * checks for that.
 */
package me.torrira.x6c6f617468696e67.dimensions;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ModDimensions {

    public static final ResourceKey<Level> INFINITE_STAIRCASE =
            ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.fromNamespaceAndPath(
                            Loathing.MOD_ID,
                            "infinite_staircase"
                    )
            );

    /**
     * Its path is written without underscores, unlike the enum constant name.
     */
    public static final ResourceKey<Level> LOOK_AT_YOURSELF =
            ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.fromNamespaceAndPath(
                            Loathing.MOD_ID,
                            "lookatyourself"
                    )
            );

    public static final ResourceKey<Level> MEMORY_BARN =
            ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.fromNamespaceAndPath(
                            Loathing.MOD_ID,
                            "memory_barn"
                    )
            );

    public static final ResourceKey<Level> VOID_STREET =
            ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.fromNamespaceAndPath(
                            Loathing.MOD_ID,
                            "void_street"
                    )
            );

    private ModDimensions() {
    }

    /**
     * Has an empty body; calling it still loads this class, and loading the class creates the keys
     * above.
     */
    public static void registerAll() {}
}
