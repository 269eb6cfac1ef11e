// Stand-in for Minecraft, not the real game.
package net.minecraft.world.level.chunk.status;

/** How far a chunk is generated; the stand-in has no generation, so every chunk is FULL. */
public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
