// Stand-in for Minecraft, not the real game.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** Hands out a level's chunks (made empty on first use; there is no generation). */
public final class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk at chunk coordinates x, z; with load false, null when it is not loaded yet. */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        return load || level.hasChunk(x, z) ? level.getChunk(x, z) : null;
    }
}
