/*
 * Names the four mod dimensions, followed by a trailing COUNT constant.
 */
package me.torrira.x6c6f617468696e67.dimensions;

public enum DimensionId {
    INFINITE_STAIRCASE,
    LOOK_AT_YOURSELF,
    MEMORY_BARN,
    VOID_STREET,
    COUNT
}
