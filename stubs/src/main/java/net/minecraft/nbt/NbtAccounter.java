// Stand-in for Minecraft, not the real game.
package net.minecraft.nbt;

import java.io.IOException;

/** Counts the bytes read from NBT and fails past a quota. */
public final class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) throws IOException {
        used += bytes;
        if (used > quota) {
            throw new IOException("NBT too big: " + used + " bytes, quota " + quota);
        }
    }
}
