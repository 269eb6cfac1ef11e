/*
 * Lists the dispositions a mob can have, including ally variants.
 */
package me.torrira.x6c6f617468696e67.memory.types;

public enum MobDisposition {
    HOSTILE,
    FRIENDLY,
    FRIENDLY_AND_ALLY,

    ANIMAL,
    ANIMAL_AND_ALLY,

    NEUTRAL,
    PLAYER,
    UNKNOWN,
}
