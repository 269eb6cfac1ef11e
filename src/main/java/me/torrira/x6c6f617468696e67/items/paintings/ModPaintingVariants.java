/*
 * Declares resource keys for three painting variants in the mod's namespace. Creating a key
 * registers nothing. A lookup with one of these keys finds a variant only if the painting variant
 * registry holds an entry with that identifier.
 */
package me.torrira.x6c6f617468696e67.items.paintings;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;

public class ModPaintingVariants {
    public static final ResourceKey<PaintingVariant> BURNING_MEMORY = ResourceKey.create(
            Registries.PAINTING_VARIANT,
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "burning_memory")
    );
    public static final ResourceKey<PaintingVariant> CONTROL = ResourceKey.create(
            Registries.PAINTING_VARIANT,
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "control")
    );
    public static final ResourceKey<PaintingVariant> DEATH_NATURE = ResourceKey.create(
            Registries.PAINTING_VARIANT,
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "death_nature")
    );
}
