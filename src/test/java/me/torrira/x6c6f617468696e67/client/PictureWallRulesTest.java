/*
 * Writes a set of local images into a throwaway home folder, boots a client game, then checks two
 * things about picture blocks: which image the picker settles on, and which u/v part of the image
 * each block draws. The loader works on its own thread, so every check waits through await, which
 * renders frames until the loader's current path matches. All tests share one game and one player,
 * started once in boot and stopped once after all of them.
 */
package me.torrira.x6c6f617468696e67.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import me.torrira.x6c6f617468696e67.GameHarness;
import me.torrira.x6c6f617468696e67.blocks.ModBlocks;
import me.torrira.x6c6f617468696e67.blocks.pictureblock.PictureBlock;
import me.torrira.x6c6f617468696e67.client.blocks.pictureblock.PictureClientImages;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ClientRender;

/** Picture wall (J19): which local images are refused, and each block's share of the image for different wall shapes. */
class PictureWallRulesTest {
    /**
     * Each pixel's colour changes with x and y and is fully opaque, so no image built from it is a
     * single flat colour.
     */
    private static final IntBinaryOperator BUSY = (x, y) -> 0xFF000080 | ((x * 7) & 0xFF) << 16 | ((y * 5) & 0xFF) << 8;
    private static GameHarness game;
    private static Path scene;
    private static Path marker;
    private static Path huge;

    /**
     * Writes the image to disk, creating parent folders first, and returns the absolute,
     * normalized path so equals against the loader's current path compares paths in the same form.
     */
    private static Path image(Path file, int width, int height, IntBinaryOperator argb) throws IOException {
        Files.createDirectories(file.getParent());
        // ImageIO's BMP writer has no alpha channel, so .bmp files are built as RGB and everything
        // else as ARGB written out as PNG.
        boolean bmp = file.toString().endsWith(".bmp");
        BufferedImage image = new BufferedImage(width, height, bmp ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb.applyAsInt(x, y));
            }
        }
        ImageIO.write(image, bmp ? "bmp" : "png", file.toFile());
        return file.toAbsolutePath().normalize();
    }

    /** Draws frames until the condition holds (the picture loader works on its own thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 10 ms and fails once 30 seconds have passed; drawing a frame on each
        // pass lets the client pick up what the loader thread has finished.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            ClientRender.frame();
        }
    }

    @BeforeAll
    static void boot() throws Exception {
        Path home = Files.createTempDirectory("home");
        // Set before the game boots, so the home folder the mod sees holds only the files written
        // below.
        System.setProperty("user.home", home.toString());
        Path docs = home.resolve("Documents");
        Path pics = home.resolve("Pictures");
        // Each of these breaks exactly one rule; the only fitting image is the scene.
        image(docs.resolve("icon_holiday.png"), 600, 400, BUSY);
        image(docs.resolve("short.png"), 700, 299, BUSY);
        image(docs.resolve("narrow.png"), 499, 400, BUSY);
        image(docs.resolve("few_pixels.png"), 500, 359, BUSY);
        image(docs.resolve("wide.png"), 1300, 320, BUSY);
        image(docs.resolve("see_through.png"), 600, 400, (x, y) -> x % 4 == 0 ? 0 : BUSY.applyAsInt(x, y));
        image(docs.resolve("textures/inside.png"), 600, 400, BUSY);
        image(docs.resolve("a/b/c/too_deep.png"), 600, 400, BUSY);
        image(pics.resolve("dim.png"), 1100, 600, (x, y) -> 0xFF171717);
        image(pics.resolve("shadows.png"), 1100, 600, (x, y) -> y < 558 ? 0xFF121212 : 0xFFFFFFFF);
        image(pics.resolve("flat.png"), 512, 512, (x, y) -> 0xFF808080);
        image(pics.resolve("photo.bmp"), 600, 400, BUSY);
        image(pics.resolve(".hidden/inside.png"), 600, 400, BUSY);
        // Text with a .png name, so this file has the extension of an image but cannot be read as
        // one.
        Files.writeString(pics.resolve("broken.png"), "not an image");
        scene = image(pics.resolve("scene.png"), 800, 500, BUSY);
        // Marker and huge sit outside the home folder, so the tests hand them to the loader
        // directly with setImage.
        Path elsewhere = Files.createTempDirectory("elsewhere");
        marker = image(elsewhere.resolve("marker.png"), 600, 400, BUSY);
        huge = image(elsewhere.resolve("huge.png"), 2100, 1000, BUSY);
        game = new GameHarness(19L, true);
        game.join("Viewer");
        // Boot only returns once the loader has settled on the scene, the one image expected to
        // pass.
        await(() -> scene.equals(PictureClientImages.getCurrentPath()));
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void onlyTheFittingImageIsEverPicked() throws Exception {
        // Ten rounds, because a single random pick could land on the scene by chance.
        for (int round = 0; round < 10; round++) {
            // Switching to the marker first means a later change of path can only come from
            // pickRandom; without it the scene would already be current and the wait below would
            // pass at once.
            PictureClientImages.setImage(marker);
            await(() -> marker.equals(PictureClientImages.getCurrentPath()));
            PictureClientImages.pickRandom();
            await(() -> !marker.equals(PictureClientImages.getCurrentPath()));
            assertEquals(scene, PictureClientImages.getCurrentPath());
        }
    }

    @Test
    void eachBlockDrawsItsShareOfItsOwnWall() throws Exception {
        // An image over 2048 pixels wide is scaled down to fit, keeping its shape.
        PictureClientImages.setImage(huge);
        // 2100 by 1000 scaled to 2048 wide keeps the shape: 1000 × 2048 / 2100 = 975.2, so the
        // texture is expected to be 2048x975.
        await(() -> huge.equals(PictureClientImages.getCurrentPath()));
        // x y z facing, then the expected u and v range of that block.
        String[] blocks = {
            // A north-facing wall 3 wide, 2 high: its right runs toward -x.
            "2 65 -5 NORTH 0 1/3 0 1/2", "1 65 -5 NORTH 1/3 2/3 0 1/2", "0 65 -5 NORTH 2/3 1 0 1/2",
            "2 64 -5 NORTH 0 1/3 1/2 1", "1 64 -5 NORTH 1/3 2/3 1/2 1", "0 64 -5 NORTH 2/3 1 1/2 1",
            // A south-facing block beside it stays on its own.
            "-1 64 -5 SOUTH 0 1 0 1",
            // An east-facing L of three: the screen is its 2x2 box; a diagonal block is not part of it.
            "10 64 1 EAST 0 1/2 1/2 1", "10 64 0 EAST 1/2 1 1/2 1", "10 65 1 EAST 0 1/2 0 1/2", "10 66 2 EAST 0 1 0 1",
            // Two west-facing blocks with a gap are two screens.
            "20 64 0 WEST 0 1 0 1", "20 64 2 WEST 0 1 0 1"};
        // All blocks are placed before any frame is drawn, so each block's wall is judged with its
        // neighbours already in place.
        for (String block : blocks) {
            String[] f = block.split(" ");
            BlockPos pos = new BlockPos(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            game.server.overworld().setBlock(pos, ModBlocks.PICTURE.defaultBlockState().setValue(PictureBlock.FACING, Direction.valueOf(f[3])), 3);
        }
        // One server tick lets the new blocks reach the client before the frame is rendered.
        game.ticks(1);
        List<String> frame = ClientRender.frame();
        for (String block : blocks) {
            String[] f = block.split(" ");
            String at = "at " + f[0] + " " + f[1] + " " + f[2] + ";";
            String line = frame.stream().filter(l -> l.contains(at)).findFirst().orElseThrow();
            assertTrue(line.contains("\"Loathing picture: huge.png\" 2048x975"), line);
            // Fractions are printed to four places in the root locale, so 1/3 becomes 0.3333 with
            // a dot; the line must end with exactly this text, one quad and its u and v range.
            String uv = String.format(Locale.ROOT, "1 quads [u %.4f..%.4f v %.4f..%.4f]", share(f[4]), share(f[5]), share(f[6]), share(f[7]));
            assertTrue(line.endsWith(uv), block + " -> " + line);
        }
    }

    /**
     * Reads "a/b" as a divided by b and a lone number as itself, so "1/2" gives 0.5 and "0" gives
     * 0.0.
     */
    private static float share(String fraction) {
        String[] parts = fraction.split("/");
        return parts.length == 1 ? Float.parseFloat(parts[0]) : Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
    }
}
