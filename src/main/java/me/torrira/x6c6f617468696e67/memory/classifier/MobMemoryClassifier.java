/*
 * Sorts an entity into a MobDisposition by testing its class in a fixed order, where the first
 * match wins. The friendly, hostile and ally checks are all derived from that single result.
 */
package me.torrira.x6c6f617468696e67.memory.classifier;

import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public class MobMemoryClassifier {
    public static MobDisposition classify(Entity entity) {
        if (entity instanceof Player) return MobDisposition.PLAYER;

        if (entity instanceof Monster) return MobDisposition.HOSTILE;

        // Tamable animals are tested before Animal. A TamableAnimal subclass passes both tests, so
        // it comes out as ANIMAL_AND_ALLY rather than plain ANIMAL.
        if (entity instanceof TamableAnimal) return MobDisposition.ANIMAL_AND_ALLY;
        if (entity instanceof AbstractVillager) return MobDisposition.FRIENDLY_AND_ALLY;
        if (entity instanceof IronGolem) return MobDisposition.FRIENDLY_AND_ALLY;

        if (entity instanceof Animal) return MobDisposition.ANIMAL;

        // NeutralMob is tested last, so a mob that is both a Monster and a NeutralMob is classed
        // HOSTILE, and one that is also an Animal is classed ANIMAL.
        if (entity instanceof NeutralMob) return MobDisposition.NEUTRAL;

        return MobDisposition.UNKNOWN;
    }

    public static boolean isFriendly(Entity entity) {
        MobDisposition disposition = classify(entity);
        // Both ally kinds count as friendly too, so any entity for which isAlly is true is also
        // friendly here.
        return disposition == MobDisposition.FRIENDLY
                || disposition == MobDisposition.FRIENDLY_AND_ALLY
                || disposition == MobDisposition.ANIMAL
                || disposition == MobDisposition.ANIMAL_AND_ALLY;
    }

    public static boolean isHostile(Entity entity) {
        return classify(entity) == MobDisposition.HOSTILE;
    }

    public static boolean isAlly(Entity entity) {
        MobDisposition disposition = classify(entity);
        return disposition == MobDisposition.FRIENDLY_AND_ALLY
                || disposition == MobDisposition.ANIMAL_AND_ALLY;
    }

}
