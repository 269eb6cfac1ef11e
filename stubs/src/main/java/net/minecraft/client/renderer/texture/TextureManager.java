// Stand-in for Minecraft, not the real game.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.resources.Resource;
import net.minecraft.client.resources.ResourceManager;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Holds textures by id. Ids not registered are loaded from the resource manager on first use. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Registers the texture under the id, closing one it replaces. */
    public synchronized void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** Drops and closes the texture registered under the id. */
    public synchronized void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    /** The texture for the id, loading an image resource of that id; null when there is none. */
    public synchronized @Nullable AbstractTexture getTexture(Identifier id) {
        AbstractTexture texture = textures.get(id);
        if (texture != null) {
            return texture;
        }
        Optional<Resource> resource = resourceManager.getResource(id);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream stream = resource.get().open()) {
            DynamicTexture loaded = new DynamicTexture(id::toString, NativeImage.read(stream));
            loaded.upload();
            textures.put(id, loaded);
            return loaded;
        } catch (Exception e) {
            return null;
        }
    }
}
