/*
 * Registers the mod's three entity types in the game's entity type registry as static
 * initializers, and their default attributes in registerAll. The type registrations run when the
 * class is first loaded; registerAll reads the type fields, so calling it also forces that
 * loading. It has to run before any of these entities is created, because living entities need
 * default attributes.
 */
package me.torrira.x6c6f617468696e67.entities;

import me.torrira.x6c6f617468696e67.entities.hollowvillager.HollowVillagerEntity;
import me.torrira.x6c6f617468696e67.entities.tallwitness.TallWitnessEntity;
import me.torrira.x6c6f617468696e67.entities.you.YouEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class ModEntities {

    /**
     * The keys sit above the types on purpose: static fields initialize in textual order, and each
     * build call below needs its key already set.
     */
    public static final ResourceKey<EntityType<?>> YOU_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, YouEntity.YOU_ID);

    public static final ResourceKey<EntityType<?>> HOLLOW_VILLAGER_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, HollowVillagerEntity.HOLLOW_VILLAGER_ID);

    public static final ResourceKey<EntityType<?>> TALL_WITNESS_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, TallWitnessEntity.TALL_WITNESS_ID);

    /**
     * sized takes width and height in blocks, here a player-sized 0.6 × 1.8 box;
     * clientTrackingRange is in chunks, so clients track these entities within 8 chunks.
     */
    public static final EntityType<YouEntity> YOU =
            Registry.register(
                    BuiltInRegistries.ENTITY_TYPE,
                    YouEntity.YOU_ID,
                    EntityType.Builder.of(YouEntity::new, MobCategory.MISC)
                            .sized(0.6f, 1.8f)
                            .clientTrackingRange(8)
                            .build(YOU_KEY)
            );

    /**
     * CREATURE, the category of ordinary animals, unlike the other two; 0.6 × 1.95 is the size of
     * a vanilla villager.
     */
    public static final EntityType<HollowVillagerEntity> HOLLOW_VILLAGER =
            Registry.register(
                    BuiltInRegistries.ENTITY_TYPE,
                    HollowVillagerEntity.HOLLOW_VILLAGER_ID,
                    EntityType.Builder.of(HollowVillagerEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build(HOLLOW_VILLAGER_KEY)
            );

    /**
     * At 0.8 wide and 3.0 tall this is the largest of the three hitboxes.
     */
    public static final EntityType<TallWitnessEntity> TALL_WITNESS =
            Registry.register(
                    BuiltInRegistries.ENTITY_TYPE,
                    TallWitnessEntity.TALL_WITNESS_ID,
                    EntityType.Builder.of(TallWitnessEntity::new, MobCategory.MISC)
                            .sized(0.8f, 3.0f)
                            .clientTrackingRange(8)
                            .build(TALL_WITNESS_KEY)
            );

    /**
     * Each type is paired with the attribute builder from its own entity class; a type left out
     * here would have no default attributes.
     */
    public static void registerAll() {
        FabricDefaultAttributeRegistry.register(
                YOU,
                YouEntity.createAttributes()
        );

        FabricDefaultAttributeRegistry.register(
                HOLLOW_VILLAGER,
                HollowVillagerEntity.createAttributes()
        );

        FabricDefaultAttributeRegistry.register(
                TALL_WITNESS,
                TallWitnessEntity.createAttributes()
        );
    }
}
