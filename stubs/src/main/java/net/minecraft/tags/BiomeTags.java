// Stand-in for Minecraft, not the real game.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

/** Biome tags; their members are bound when the biome registry is filled (see Biome). */
public final class BiomeTags {
    public static final TagKey<Biome> IS_FOREST = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_forest"));

    private BiomeTags() {
    }
}
