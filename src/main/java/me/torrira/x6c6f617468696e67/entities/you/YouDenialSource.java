/*
 * Names three denial sources: chat, looking down and crouching in a corner.
 */
package me.torrira.x6c6f617468696e67.entities.you;

public enum YouDenialSource {
    CHAT,
    LOOK_DOWN,
    CROUCH_CORNER
}
