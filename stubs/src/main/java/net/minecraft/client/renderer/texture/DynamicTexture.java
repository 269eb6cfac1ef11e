// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made from an image in memory. */
public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    /** The stand-in has no GPU, so the pixels are drawn as they are; it only fails once closed. */
    public void upload() {
        if (pixels == null) {
            throw new IllegalStateException("Texture " + label.get() + " is closed");
        }
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /** Stand-in: the debug label given at creation. */
    public String getLabel() {
        return label.get();
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
