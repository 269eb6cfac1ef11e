/*
 * Echo kinds; each one selects a sound and a placement rule.
 */
package me.torrira.x6c6f617468696e67.presences.thelistener;

public enum TheListenerEchoType {
    CHEST_OPEN,
    BLOCK_PLACE,
    EAT,
    FOOTSTEP_EXTRA,
    DOOR_KNOCK,
    WOOD_CREAK
}
