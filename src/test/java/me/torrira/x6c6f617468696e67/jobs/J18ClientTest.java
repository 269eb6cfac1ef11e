/*
 * Checks client rendering: the tall witness model layer is registered, one entity of each of three
 * mod types is spawned, a picture block is placed, and one frame from ClientRender must contain
 * exactly one log line per renderer. For the "You" entity, the test resolves the dynamic texture
 * named in its line, loads the first client player's skin from the resource manager, and requires
 * the same size and at least one differing pixel in the 64x64 area it compares.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.client.ModModelLayers;
import me.torrira.x6c6f617468696e67.entities.ModEntities;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

import standin.ClientRender;

/** J18: the client entrypoint registers the layer and renderers; a frame draws the mod's entities. */
class J18ClientTest {

    private static String drawn(List<String> frame, String renderer) {
        // Renderer lines start with the renderer's simple name, a colon and a space.
        List<String> lines = frame.stream().filter(l -> l.startsWith(renderer + ": ")).toList();
        // Exactly one line per renderer is required; the whole frame is added to the failure
        // message.
        assertEquals(1, lines.size(), renderer + " in " + frame);
        return lines.getFirst();
    }

    @Test
    void frameDrawsYouWitnessVillagerAndPicture() throws Exception {
        try (GameHarness game = new GameHarness(1L, true)) {
            ServerLevel level = game.join("Alex").level();
            assertTrue(ModelLayerRegistry.layers().containsKey(ModModelLayers.TALL_WITNESS));
            for (EntityType<?> type : List.of(ModEntities.YOU, ModEntities.TALL_WITNESS, ModEntities.HOLLOW_VILLAGER)) {
                Entity entity = type.create(level);
                // The entity count grows by one with each add, so each new entity gets its own z.
                entity.setPos(3, 64, level.getAllEntities().size());
                level.addFreshEntity(entity);
            }
            level.setBlock(new BlockPos(5, 64, 0), ModBlocks.PICTURE.defaultBlockState(), 3);
            List<String> frame = ClientRender.frame();
            assertTrue(drawn(frame, "TallWitnessRenderer").contains(
                    "texture x6c6f617468696e67:textures/entity/tall_witness/front.png (image 64x64), scale 0.080"));
            // The hollow villager is drawn by VillagerRenderer, which the texture id containing
            // hollow_villager shows.
            assertTrue(drawn(frame, "VillagerRenderer").contains("x6c6f617468696e67:hollow_villager"));
            // This call is made only for the exactly-once check inside drawn; its result is not
            // used.
            drawn(frame, "PictureBlockEntityRenderer");
            String you = drawn(frame, "YouRenderer");
            // The texture id is the first word after "texture " in the YouRenderer line.
            Identifier distorted = Identifier.parse(you.split("texture ")[1].split(" ")[0]);
            // The texture must be a DynamicTexture, because getPixels is read from it.
            NativeImage copy = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(distorted)).getPixels();
            Identifier skin = Minecraft.getInstance().level.players().getFirst().getSkin().body().texturePath();
            NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().getResource(skin).orElseThrow().open());
            // Width * 1000 + height checks both sizes in one assertion; for example, 64x64 gives
            // 64064, and the value is unique while height is under 1000.
            assertEquals(original.getWidth() * 1000 + original.getHeight(), copy.getWidth() * 1000 + copy.getHeight());
            int changed = 0;
            // Index i walks row by row: column i % 64, row i / 64, so i = 130 is pixel (2, 2).
            for (int i = 0; i < 64 * 64; i++) {
                changed += original.getPixel(i % 64, i / 64) != copy.getPixel(i % 64, i / 64) ? 1 : 0;
            }
            // At least one changed pixel shows the texture is altered and not a plain copy of the
            // skin.
            assertTrue(changed > 0);
        }
    }
}
