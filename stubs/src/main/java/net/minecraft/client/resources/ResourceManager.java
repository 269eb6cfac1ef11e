// Stand-in for Minecraft, not the real game.
package net.minecraft.client.resources;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

/**
 * Reads client resources: id ns:path is the class path file assets/ns/path (found through the
 * context class loader). The vanilla assets are not available, so the stand-in's built-in pack
 * supplies the one vanilla file it needs, the default player skin, drawn in code.
 */
public class ResourceManager {
    /** The skin of players who have no downloaded skin. */
    public static final Identifier DEFAULT_SKIN =
            Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ResourceManager.class.getClassLoader();
        }
        try (InputStream stream = loader.getResourceAsStream(path)) {
            if (stream != null) {
                return Optional.of(new Resource(stream.readAllBytes()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return id.equals(DEFAULT_SKIN) ? Optional.of(new Resource(defaultSkinPng())) : Optional.empty();
    }

    /**
     * A 64x64 opaque skin: skin-coloured head with darker eyes, blue shirt, dark legs, each
     * region shaded by a small checker so no two neighbouring pixels are alike.
     */
    private static byte[] defaultSkinPng() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int base;
                if (y < 16) {
                    base = x >= 8 && x < 16 && y == 12 && (x == 9 || x == 14) ? 0x3A2A7A : 0xC89478;
                } else if (y < 32 && x >= 16 && x < 40 || y >= 48 && x >= 32 && x < 48 || y >= 16 && y < 32 && x >= 40) {
                    base = 0x2C8FA8;
                } else {
                    base = 0x3B3470;
                }
                int shade = ((x + y) % 2 == 0 ? 12 : -12) + (x * 7 + y * 3) % 9;
                int r = Math.clamp(((base >> 16) & 0xFF) + shade, 0, 255);
                int g = Math.clamp(((base >> 8) & 0xFF) + shade, 0, 255);
                int b = Math.clamp((base & 0xFF) + shade, 0, 255);
                image.setRGB(x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
