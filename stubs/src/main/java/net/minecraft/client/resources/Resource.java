// Stand-in for Minecraft, not the real game.
package net.minecraft.client.resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** One resource file's bytes; open gives a fresh stream over them. */
public record Resource(byte[] bytes) {
    public InputStream open() {
        return new ByteArrayInputStream(bytes);
    }
}
