/*
 * Checks that a wall of picture blocks shares one image taken from ~/Pictures/j19. The test writes
 * generated PNGs there and builds 36 west-facing blocks at x 5, covering z -4..4 and y 64..67.
 * With only a 120x90 image present, 30 frames draw nothing. After a 600x400 image is written and
 * PictureClientImages.pickRandom() runs, frames are polled until drawing starts. Every block must
 * then use the same dynamic texture with its own UV slice, one ninth wide and one quarter high.
 * The finally block deletes both images and then the directory.
 */
package me.torrira.x6c6f617468696e67.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.client.blocks.pictureblock.PictureClientImages;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.ClientRender;

/** J19: a 9x4 west-facing picture wall shares one image from ~/Pictures; without a fitting image nothing is drawn. */
class J19PictureWallTest {

    private static void image(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            // Each pixel's colour depends on its column (i % width) and row (i / width), so the
            // image is not a flat colour.
            image.setRGB(i % width, i / width, (i % width) * 0x10301 + (i / width) * 0x20001);
        }
        ImageIO.write(image, "png", file);
    }

    /** Frames for up to 10 s until the wall is drawn; the last frame. */
    private static List<String> frames(int maxFrames) throws InterruptedException {
        List<String> frame = ClientRender.frame();
        // The loop keeps rendering while the first line ends "nothing drawn", sleeping 50 ms
        // between frames: 200 frames is about 10 s and 30 frames about 1.5 s.
        for (int i = 1; i < maxFrames && frame.getFirst().endsWith("nothing drawn"); i++) {
            Thread.sleep(50);
            frame = ClientRender.frame();
        }
        return frame;
    }

    @Test
    void wallSharesOneImage() throws Exception {
        Path dir = Path.of(System.getProperty("user.home"), "Pictures", "j19");
        Files.createDirectories(dir);
        // A 120x90 image is the only file at first, and the wall must stay undrawn while it is.
        image(dir.resolve("small.png").toFile(), 120, 90);
        try (GameHarness game = new GameHarness(1L, true)) {
            ServerLevel level = game.join("Alex").level();
            // betweenClosed covers 9 z values times 4 y values, which is 36 blocks.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(5, 64, -4), new BlockPos(5, 67, 4))) {
                // betweenClosed reuses one mutable position, so immutable() is needed for each
                // setBlock.
                level.setBlock(pos.immutable(), ModBlocks.PICTURE.defaultBlockState().setValue(PictureBlock.FACING, Direction.WEST), 3);
            }
            assertTrue(frames(30).stream().allMatch(l -> l.endsWith("nothing drawn")));
            image(dir.resolve("wall.png").toFile(), 600, 400);
            // pickRandom is called after wall.png exists, so the new file is a candidate.
            PictureClientImages.pickRandom();
            List<String> frame = frames(200);
            assertEquals(36, frame.size());
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(5, 64, -4), new BlockPos(5, 67, 4))) {
                // u is the column from z = -4 (0..8) and v is the row from the top, y = 67 (0..3).
                // For example, block (5, 66, -2) gets u 0.2222..0.3333 and v 0.2500..0.5000.
                int u = pos.getZ() + 4;
                int v = 67 - pos.getY();
                // Locale.ROOT keeps "." as the decimal separator in the %.4f values.
                String line = String.format(Locale.ROOT, "picture at 5 %d %d; texture x6c6f617468696e67:dynamic/picture "
                        + "(dynamic \"Loathing picture: wall.png\" 600x400), 1 quads [u %.4f..%.4f v %.4f..%.4f]",
                        pos.getY(), pos.getZ(), u / 9f, (u + 1) / 9f, v / 4f, (v + 1) / 4f);
                assertTrue(frame.stream().anyMatch(l -> l.endsWith(line)), line);
            }
        } finally {
            // resolve("") is the directory itself, so it is deleted last, once it is empty;
            // deleteIfExists fails on a non-empty directory and skips files that were never
            // written.
            for (String name : List.of("small.png", "wall.png", "")) {
                Files.deleteIfExists(dir.resolve(name));
            }
        }
    }
}
