/*
 * Checks that MobMemoryClassifier.classify gives the expected disposition for players, vanilla
 * mobs and three test subclasses, and that isFriendly, isHostile and isAlly agree with it. Each
 * subclass pairs a base type with NeutralMob, so the expected results pin down which type test
 * wins when an entity matches more than one. Every entity is built in a GameHarness overworld that
 * is closed when the test ends.
 */
package me.torrira.x6c6f617468696e67.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.memory.classifier.MobMemoryClassifier;
import me.torrira.x6c6f617468696e67.memory.types.MobDisposition;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** J3 rule: MobMemoryClassifier's first-match order and its friendly/hostile/ally groups. */
class MobMemoryClassifierTest {

    /**
     * A PathfinderMob that is neutral but neither a Monster nor a tamable animal; it is expected
     * as NEUTRAL with all three group flags false.
     */
    static class NeutralBeast extends PathfinderMob implements NeutralMob {
        NeutralBeast(Level level) {
            super(EntityType.COW, level);
        }
    }

    /**
     * Both Monster and NeutralMob; it is expected as HOSTILE, so the Monster match is taken before
     * the neutral one.
     */
    static class AngryMonster extends Monster implements NeutralMob {
        AngryMonster(Level level) {
            super(EntityType.ZOMBIE, level);
        }
    }

    /**
     * Both TamableAnimal and NeutralMob; it is expected as ANIMAL_AND_ALLY, so the tamable match
     * comes before the neutral one.
     */
    static class NeutralPet extends TamableAnimal implements NeutralMob {
        NeutralPet(Level level) {
            super(EntityType.WOLF, level);
        }
    }

    /**
     * Each assertion message starts with the entity's class name, so a failure shows which entity
     * and which flag differed.
     */
    private static void check(Entity entity, MobDisposition disposition, boolean friendly, boolean hostile, boolean ally) {
        String name = entity.getClass().getSimpleName();
        assertEquals(disposition, MobMemoryClassifier.classify(entity), name);
        assertEquals(friendly, MobMemoryClassifier.isFriendly(entity), name + " friendly");
        assertEquals(hostile, MobMemoryClassifier.isHostile(entity), name + " hostile");
        assertEquals(ally, MobMemoryClassifier.isAlly(entity), name + " ally");
    }

    @Test
    void classifiesByFirstMatchingType() {
        try (GameHarness game = new GameHarness(1L, false)) {
            Level level = game.server.overworld();
            check(game.join("Classified"), MobDisposition.PLAYER, false, false, false);
            check(EntityType.ZOMBIE.create(level), MobDisposition.HOSTILE, false, true, false);
            check(new AngryMonster(level), MobDisposition.HOSTILE, false, true, false);
            check(EntityType.WOLF.create(level), MobDisposition.ANIMAL_AND_ALLY, true, false, true);
            check(new NeutralPet(level), MobDisposition.ANIMAL_AND_ALLY, true, false, true);
            // Villagers and iron golems share FRIENDLY_AND_ALLY, which is friendly and ally but
            // not hostile.
            check(EntityType.VILLAGER.create(level), MobDisposition.FRIENDLY_AND_ALLY, true, false, true);
            check(EntityType.IRON_GOLEM.create(level), MobDisposition.FRIENDLY_AND_ALLY, true, false, true);
            check(EntityType.COW.create(level), MobDisposition.ANIMAL, true, false, false);
            check(new NeutralBeast(level), MobDisposition.NEUTRAL, false, false, false);
            // A bat matches none of the groups above, so it is expected as UNKNOWN with every flag
            // false.
            check(EntityType.BAT.create(level), MobDisposition.UNKNOWN, false, false, false);
        }
    }
}
