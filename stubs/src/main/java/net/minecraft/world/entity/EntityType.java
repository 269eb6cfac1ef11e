// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: how to make one, its spawn group and its size. The vanilla kinds the
 * stand-in needs are registered under minecraft: ids when this class loads.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<Animal> COW = vanilla("cow", Animal::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<TamableAnimal> WOLF = vanilla("wolf", TamableAnimal::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<AmbientCreature> BAT = vanilla("bat", AmbientCreature::new, MobCategory.AMBIENT, 0.5F, 0.9F);
    public static final EntityType<Monster> ZOMBIE = vanilla("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<Painting> PAINTING = vanilla("painting", null, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", null, MobCategory.MISC, 0.25F, 0.25F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final ResourceKey<EntityType<?>> key;
    private AttributeSupplier defaultAttributes;

    private EntityType(EntityFactory<T> factory, float width, float height, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, EntityFactory<T> factory, MobCategory category,
            float width, float height) {
        Identifier id = Identifier.withDefaultNamespace(path);
        EntityType<T> type = Builder.of(factory, category).sized(width, height).build(ResourceKey.create(Registries.ENTITY_TYPE, id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
    }

    /** A new entity of this type in the level, or null for types that need more to be made. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Stand-in: the base attributes registered for this type, or null. */
    public AttributeSupplier getDefaultAttributes() {
        return defaultAttributes;
    }

    /** Stand-in: sets the base attributes (the attribute registry calls this). */
    public void setDefaultAttributes(AttributeSupplier supplier) {
        defaultAttributes = supplier;
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Collects a type's settings. */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category is not kept (nothing reads it). */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** Width and height in blocks. */
        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** How far clients track it, in chunks (not kept: nothing reads it). */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, key);
        }
    }
}
