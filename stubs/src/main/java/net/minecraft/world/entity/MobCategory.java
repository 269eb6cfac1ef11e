// Stand-in for Minecraft, not the real game.
package net.minecraft.world.entity;

/** The spawn group of an entity type (MISC takes no part in natural spawning). */
public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
