/*
 * Behaviour states that YouMood picks for the entity from pressure.
 */
package me.torrira.x6c6f617468696e67.entities.you;

public enum YouState {
    BEHIND,
    WATCHING,
    FOLLOWING,
    COPYING,
    THREATENING,
    HUNTING,
    HALTED
}
