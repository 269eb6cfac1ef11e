// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.texture;

/** A texture the TextureManager can hold; closing it frees its image. */
public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public abstract void close();
}
