/*
 * Holds shared constants and a helper that sets or clears flags in a byte.
 */
package me.torrira.x6c6f617468696e67.utils;

public class CommonDef {
    public static final int LEVEL_EVENT_PARTICLE = 2001;

    /**
     * bit is a mask, not an index: setBit(0b0001, 0b0100, true) gives 0b0101, and false clears the
     * mask's bits.
     */
    public static byte setBit(byte data, int bit, boolean value) {
        if (value) {
            data |= bit;
        } else {
            data &= ~bit;
        }
        return data;
    }
}
