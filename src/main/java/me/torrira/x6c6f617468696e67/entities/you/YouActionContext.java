/*
 * Lists the categories of player action, such as mining, using blocks, eating, sleeping and
 * attacking.
 */
package me.torrira.x6c6f617468696e67.entities.you;

public enum YouActionContext {
    GENERIC,
    MINE_BLOCK,
    USE_BLOCK,
    OPEN_CHEST,
    USE_FURNACE,
    USE_DOOR,
    USE_BED,
    USE_ITEM,
    EAT_FOOD,
    SLEEP_ATTEMPT,
    SLEEP_SUCCESS,
    HURT_ENTITY,
    KILL_ENTITY
}
