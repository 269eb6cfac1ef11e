/*
 * Picks or is given a local image file, decodes it on a single background daemon thread, and
 * installs it as one dynamic texture under a fixed identifier that every picture block face
 * samples. initialize (once) and pickRandom scan the user's Documents and Pictures folders in
 * shuffled order through a shallow, capped tree, running each candidate through assessImage's
 * size, shape, transparency, brightness and colour checks; setImage skips the scan.
 * decodeAndInstall reads and downscales off-thread, then hands the NativeImage to the client
 * thread, where installTexture swaps it in and updates currentTexture and currentPath.
 * getTextureId stays null until an install succeeds, so renderers draw nothing before then.
 */
package me.torrira.x6c6f617468696e67.client.blocks.pictureblock;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Loads and owns the shared local texture used by all PictureBlock face renderers.
 *
 * <p>All file access and decoding run on one daemon thread. Texture installation is handed to
 * the client thread through {@link Minecraft#execute(Runnable)}.</p>
 */
public final class PictureClientImages {
    /**
     * Each install re-registers under this same id, so renderers keep sampling it without being
     * told about a change.
     */
    private static final Identifier TEXTURE_ID =
            Identifier.fromNamespaceAndPath(Loathing.MOD_ID, "dynamic/picture");

    // Maximum folder depth of the random scan.
    private static final int RANDOM_RECURSION_MAX = 3;

    /**
     * The limit is applied to the listing before the shuffle, so only the first ten entries
     * Files.list returns are ever considered.
     */
    private static final int MAX_FILES_PER_FOLDER = 10;

    // Images larger than this on their longest side are scaled down.
    private static final int MAX_TEXTURE_DIMENSION = 2048;

    // Minimum size of an acceptable random candidate.
    private static final int MIN_SHORT_SIDE = 300;
    /**
     * All three minimums must hold; a 600x300 image just passes, with short side 300, long side
     * 600 and exactly 180,000 pixels.
     */
    private static final int MIN_LONG_SIDE = 500;
    private static final long MIN_PIXEL_COUNT = 180_000L;

    // Brightness limits for a random candidate.
    private static final double MIN_AVERAGE_LUMINANCE = 0.10;
    /**
     * Fraction of visible sampled pixels whose luminance is below 0.08.
     */
    private static final double MAX_DARK_PIXEL_RATIO = 0.88;

    // Share of sampled pixels that may be transparent.
    private static final double MAX_TRANSPARENT_RATIO = 0.20;

    /**
     * Sampling steps are each dimension divided by this, giving roughly 64 samples per axis.
     */
    private static final int ANALYSIS_GRID_SIZE = 64;

    /**
     * Matched against the lowercased directory name exactly; names starting with a dot are skipped
     * anyway in looksLikeAssetDirectory.
     */
    private static final Set<String> ASSET_DIRECTORY_NAMES = Set.of(
            "assets", "asset", "textures", "texture", "sprites", "sprite",
            "icons", "icon", "resources", "resource", "thumbnails", "thumbnail",
            "cache", ".cache", ".git", ".gradle", "build", "target", "node_modules"
    );

    /**
     * Matched as substrings of the lowercased file name, so "iconic.jpg" is rejected through
     * "icon".
     */
    private static final Set<String> ASSET_FILENAME_HINTS = Set.of(
            "icon", "sprite", "texture", "atlas", "favicon", "thumbnail", "thumb",
            "logo", "button", "banner", "placeholder", "loading", "cursor", "tileset"
    );

    /**
     * Guards initialize so the first scan is queued once even if several threads call it.
     */
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

    /**
     * One thread runs tasks one at a time in submission order, so scans and loads never overlap;
     * as a daemon it does not keep the JVM alive.
     */
    private static final ExecutorService IMAGE_EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Loathing-Picture-Loader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * currentTexture is written only in installTexture on the client thread; currentPath is
     * volatile so any thread reading it sees the latest value.
     */
    private static @Nullable DynamicTexture currentTexture;
    private static volatile @Nullable Path currentPath;

    private PictureClientImages() {
    }

    /**
     * Schedules the initial random-image scan; later calls do nothing.
     */
    public static void initialize() {
        // compareAndSet lets exactly one caller flip the flag and queue the scan.
        if (!INITIALIZED.compareAndSet(false, true)) {
            return;
        }

        pickRandom();
    }

    /**
     * Selects a random image from the local PictureBlock directories.
     */
    public static void pickRandom() {
        // Returns at once; the result shows up later when installTexture runs on the client
        // thread.
        IMAGE_EXECUTOR.execute(PictureClientImages::scanAndLoadRandomImage);
    }

    /**
     * Schedules loading of a specific local image.
     */
    public static void setImage(Path imagePath) {
        if (imagePath == null) {
            Loathing.LOGGER.warn("Cannot set PictureBlock image to null");
            return;
        }

        // Relative paths are resolved against the working directory now, before the task is
        // queued.
        Path normalized = imagePath.toAbsolutePath().normalize();
        IMAGE_EXECUTOR.execute(() -> decodeAndInstall(normalized));
    }

    public static @Nullable Identifier getTextureId() {
        return currentTexture != null ? TEXTURE_ID : null;
    }

    public static @Nullable Path getCurrentPath() {
        return currentPath;
    }

    /**
     * Directories searched by the random picture selector.
     */
    public static List<Path> getUserDirectories() {
        // Both folders are derived from the user.home system property.
        Path home = Paths.get(System.getProperty("user.home"));

        List<Path> directories = new ArrayList<>();
        directories.add(home.resolve("Documents").toAbsolutePath());
        directories.add(home.resolve("Pictures").toAbsolutePath());
        return directories;
    }

    /**
     * Runs on the loader thread; the first directory that yields an accepted image wins, a missing
     * one is created and skipped, and an exception for one directory is logged before the next is
     * tried.
     */
    private static void scanAndLoadRandomImage() {
        List<Path> directories = new ArrayList<>(getUserDirectories());
        Collections.shuffle(directories, ThreadLocalRandom.current());

        for (Path directory : directories) {
            try {
                if (!Files.exists(directory)) {
                    Files.createDirectories(directory);
                    continue;
                }

                // Depth starts at 1, so with a maximum of 3 the folder itself and two nested
                // levels are searched.
                Path image = findImageRecursively(directory, 1);
                if (image == null) {
                    Loathing.LOGGER.debug("No image found while scanning {}", directory);
                    continue;
                }

                Loathing.LOGGER.info("Selected local PictureBlock image: {}", image);
                decodeAndInstall(image);
                return;
            } catch (Exception exception) {
                Loathing.LOGGER.error("Failed to scan picture directory {}", directory, exception);
            }
        }

        Loathing.LOGGER.warn(
                "No PNG, JPG, or JPEG images were found in Documents, Downloads, or Pictures"
        );
    }

    private static @Nullable Path findImageRecursively(Path directory, int currentDepth) {
        if (currentDepth > RANDOM_RECURSION_MAX) {
            return null;
        }

        // NOFOLLOW_LINKS keeps symbolic links to directories from being entered, which also rules
        // out link cycles.
        if (!Files.isDirectory(directory, LinkOption.NOFOLLOW_LINKS)) {
            return null;
        }

        // Hidden and asset-style folders are skipped even at the top of a search branch, along
        // with everything beneath them.
        if (looksLikeAssetDirectory(directory)) {
            Loathing.LOGGER.debug("Skipping likely asset directory: {}", directory);
            return null;
        }

        List<Path> entries;
        try (Stream<Path> stream = Files.list(directory)) {
            entries = new ArrayList<>(stream.limit(MAX_FILES_PER_FOLDER).toList());
        } catch (Exception exception) {
            Loathing.LOGGER.debug("Skipping unreadable directory: {}", directory);
            return null;
        }

        // Shuffling makes both the picked file and the order of subfolders tried random on each
        // scan.
        Collections.shuffle(entries, ThreadLocalRandom.current());

        // Files are assessed and directories searched in the shuffled order.
        for (Path path : entries) {
            // Depth-first: the first accepted file found, here or in any nested folder, ends the
            // whole search.
            if (Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
                if (!isSupportedImage(path)) {
                    continue;
                }

                ImageAssessment assessment = assessImage(path);
                if (assessment.accepted()) {
                    return path.toAbsolutePath().normalize();
                }

                // Rejected candidates are skipped and the search goes on.
                Loathing.LOGGER.debug("Rejected PictureBlock candidate {}: {}", path, assessment.reason());
                continue;
            }
            if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                Path nested = findImageRecursively(path, currentDepth + 1);
                if (nested != null) {
                    return nested;
                }
            }
        }

        return null;
    }

    private static boolean looksLikeAssetDirectory(Path directory) {
        Path fileName = directory.getFileName();
        // getFileName returns null for a root path, which is never treated as an asset folder.
        if (fileName == null) {
            return false;
        }

        String name = fileName.toString().toLowerCase(Locale.ROOT);
        // Any dot-prefixed folder counts as an asset folder, not just the listed ones.
        return name.startsWith(".") || ASSET_DIRECTORY_NAMES.contains(name);
    }

    private static boolean filenameLooksLikeAsset(Path path) {
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        for (String hint : ASSET_FILENAME_HINTS) {
            if (name.contains(hint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSupportedImage(Path path) {
        String filename = path.getFileName().toString().toLowerCase(Locale.ROOT);
        // Case-insensitive, so ".JPG" and ".Png" are accepted too.
        return filename.endsWith(".png")
                || filename.endsWith(".jpg")
                || filename.endsWith(".jpeg");
    }

    private static void decodeAndInstall(Path imagePath) {
        // Unlike the scan, this check follows links, so a path given to setImage may be a link to
        // a file.
        if (!Files.isRegularFile(imagePath)) {
            Loathing.LOGGER.error("Picture does not exist: {}", imagePath);
            return;
        }

        NativeImage nativeImage;
        try {
            // Scanned images are read from disk a second time here; assessImage's decoded copy is
            // not kept.
            nativeImage = decodeImage(imagePath);
        } catch (Exception exception) {
            Loathing.LOGGER.error("Failed to decode PictureBlock image {}", imagePath, exception);
            return;
        }

        // Ownership of nativeImage passes to installTexture, which either hands it to a texture or
        // closes it.
        Minecraft.getInstance().execute(() -> installTexture(imagePath, nativeImage));
    }

    /**
     * Decodes an image with ImageIO and returns Minecraft's native image type.
     *
     * <p>The conversion goes through an in-memory PNG, so every format ImageIO can read ends up
     * on the same path.</p>
     */
    private static NativeImage decodeImage(Path imagePath) throws IOException {
        BufferedImage decoded = ImageIO.read(imagePath.toFile());

        // ImageIO.read returns null when no installed reader recognises the file.
        if (decoded == null) {
            throw new IOException("Unsupported, corrupted, or unreadable image: " + imagePath);
        }

        // Oversized images are bilinearly scaled into an ARGB buffer.
        BufferedImage prepared = scaleDownIfNeeded(decoded);

        // Scaled or not, the image is re-encoded to PNG in memory and read back through
        // NativeImage.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            boolean encoded = ImageIO.write(prepared, "png", output);
            if (!encoded) {
                throw new IOException("No PNG ImageIO encoder is available");
            }

            try (ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray())) {
                return NativeImage.read(input);
            }
        }
    }

    /**
     * Limits images to {@link #MAX_TEXTURE_DIMENSION} pixels on their longest side.
     *
     * <p>The source is returned unchanged at or below the limit; larger images are scaled with
     * bilinear interpolation.</p>
     */
    private static BufferedImage scaleDownIfNeeded(BufferedImage source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int largestDimension = Math.max(sourceWidth, sourceHeight);
        if (largestDimension <= MAX_TEXTURE_DIMENSION) {
            return source;
        }

        // Both sides use the same factor to keep the aspect ratio.
        double scale = (double) MAX_TEXTURE_DIMENSION / largestDimension;
        // The floor of 1 covers extreme shapes, e.g. 10000x1 whose height would round to 0.
        int targetWidth = Math.max(1, (int) Math.round(sourceWidth * scale));
        int targetHeight = Math.max(1, (int) Math.round(sourceHeight * scale));

        BufferedImage scaled = new BufferedImage(
                targetWidth,
                targetHeight,
                BufferedImage.TYPE_INT_ARGB
        );
        Graphics2D graphics = scaled.createGraphics();
        try {
            graphics.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY
            );
            graphics.drawImage(source, 0, 0, targetWidth, targetHeight, null);
        } finally {
            // Disposing in finally frees the graphics context even if drawing throws.
            graphics.dispose();
        }

        Loathing.LOGGER.debug(
                "Scaled PictureBlock image from {}x{} to {}x{}",
                sourceWidth,
                sourceHeight,
                targetWidth,
                targetHeight
        );

        return scaled;
    }

    /**
     * Runs on the client thread through Minecraft.execute, so texture manager calls happen on that
     * thread.
     */
    private static void installTexture(Path imagePath, NativeImage image) {
        Minecraft minecraft = Minecraft.getInstance();
        TextureManager textureManager = minecraft.getTextureManager();

        DynamicTexture nextTexture = null;
        try {
            // The supplier gives the texture a readable label built from the file name.
            nextTexture = new DynamicTexture(
                    () -> "Loathing picture: " + imagePath.getFileName(),
                    image
            );

            // The previous reference is cleared once the manager has released it, so a failure
            // below never leaves a released texture as the current one.
            if (currentTexture != null) {
                textureManager.release(TEXTURE_ID);
                currentTexture = null;
            }

            // Registration comes before upload; from this point the texture manager holds
            // nextTexture under TEXTURE_ID.
            textureManager.register(TEXTURE_ID, nextTexture);
            nextTexture.upload();

            currentTexture = nextTexture;
            currentPath = imagePath;

            Loathing.LOGGER.info("Loaded local PictureBlock image: {}", imagePath);
        } catch (Exception exception) {
            if (nextTexture == null) {
                // No texture took ownership of the image, so close it directly.
                image.close();
            } else {
                try {
                    // After registration the manager owns and closes nextTexture.
                    textureManager.release(TEXTURE_ID);
                } catch (Exception ignored) {
                    // Releasing failed, so close the texture directly rather than leaking it.
                    nextTexture.close();
                }
            }

            // After any failure getTextureId returns null, so picture faces stop drawing until a
            // later install succeeds.
            currentTexture = null;
            currentPath = null;
            Loathing.LOGGER.error("Failed to install PictureBlock texture {}", imagePath, exception);
        }
    }

    private static ImageAssessment assessImage(Path path) {
        // Checks run cheapest first: file name, then decode, size and shape, and only then pixel
        // sampling.
        if (filenameLooksLikeAsset(path)) {
            return ImageAssessment.reject("filename resembles an asset");
        }

        BufferedImage image;
        try {
            image = ImageIO.read(path.toFile());
        } catch (Exception exception) {
            return ImageAssessment.reject("image could not be decoded");
        }

        if (image == null) {
            return ImageAssessment.reject("unsupported or corrupted image");
        }

        int width = image.getWidth();
        int height = image.getHeight();
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        long pixelCount = (long) width * height;

        // Example: 400x400 is rejected because its long side is below 500, even though the short
        // side passes.
        if (shortSide < MIN_SHORT_SIDE
                || longSide < MIN_LONG_SIDE
                || pixelCount < MIN_PIXEL_COUNT) {
            return ImageAssessment.reject("image is too small: " + width + "x" + height);
        }

        double longToShortRatio = (double) longSide / shortSide;
        // Example: 2000x400 has ratio 5.0 and is rejected; 1600x400, at exactly 4.0, passes.
        if (longToShortRatio > 4.0) {
            return ImageAssessment.reject("extreme aspect ratio: " + longToShortRatio);
        }

        // Example: 1920x1080 gives steps 30 and 16; starting at half a step, that samples 64
        // columns by 67 rows, 4,288 pixels in all.
        int stepX = Math.max(1, width / ANALYSIS_GRID_SIZE);
        int stepY = Math.max(1, height / ANALYSIS_GRID_SIZE);

        int sampledPixels = 0;
        int visiblePixels = 0;
        int transparentPixels = 0;
        int darkPixels = 0;
        double luminanceSum = 0.0;
        double luminanceSquaredSum = 0.0;
        Set<Integer> quantizedColors = new HashSet<>();

        for (int y = stepY / 2; y < height; y += stepY) {
            for (int x = stepX / 2; x < width; x += stepX) {
                int argb = image.getRGB(x, y);
                int alpha = (argb >>> 24) & 0xFF;
                int red = (argb >>> 16) & 0xFF;
                int green = (argb >>> 8) & 0xFF;
                int blue = argb & 0xFF;

                sampledPixels++;

                // Pixels with alpha under 32 count only toward transparency and are left out of
                // brightness and colour statistics.
                if (alpha < 32) {
                    transparentPixels++;
                    continue;
                }

                visiblePixels++;

                // Rec. 709 luma gives a better human-brightness estimate than a simple RGB average.
                double luminance = (0.2126 * red + 0.7152 * green + 0.0722 * blue) / 255.0;
                luminanceSum += luminance;
                luminanceSquaredSum += luminance * luminance;

                if (luminance < 0.08) {
                    darkPixels++;
                }

                // Quantize to 4 bits per channel so near-identical shades count as one color.
                int quantized = ((red >> 4) << 8) | ((green >> 4) << 4) | (blue >> 4);
                quantizedColors.add(quantized);
            }
        }

        if (visiblePixels == 0 || sampledPixels == 0) {
            return ImageAssessment.reject("image has no visible pixels");
        }

        // Transparency is a share of all samples, while the brightness ratios below are shares of
        // visible samples only.
        double transparentRatio = (double) transparentPixels / sampledPixels;
        if (transparentRatio > MAX_TRANSPARENT_RATIO) {
            return ImageAssessment.reject(String.format(
                    Locale.ROOT,
                    "too much transparency: %.0f%%",
                    transparentRatio * 100.0
            ));
        }

        double averageLuminance = luminanceSum / visiblePixels;
        double darkPixelRatio = (double) darkPixels / visiblePixels;
        if (averageLuminance < MIN_AVERAGE_LUMINANCE) {
            return ImageAssessment.reject(String.format(
                    Locale.ROOT,
                    "average brightness is too low: %.3f",
                    averageLuminance
            ));
        }

        if (darkPixelRatio > MAX_DARK_PIXEL_RATIO) {
            return ImageAssessment.reject(String.format(
                    Locale.ROOT,
                    "too many dark pixels: %.0f%%",
                    darkPixelRatio * 100.0
            ));
        }

        double averageSquaredLuminance = luminanceSquaredSum / visiblePixels;
        // Variance computed as the mean of squares minus the square of the mean.
        double luminanceVariance = averageSquaredLuminance - averageLuminance * averageLuminance;

        // All three must hold to reject: a 512x512 image with 30 colours and variance 0.001 is
        // rejected, but any image with a short side over 512 never is by this rule.
        boolean smallishAsset = shortSide <= 512 && longSide <= 1024;
        boolean veryFewColors = quantizedColors.size() < 48;
        boolean mostlyUniform = luminanceVariance < 0.003;

        if (smallishAsset && veryFewColors && mostlyUniform) {
            return ImageAssessment.reject("small image with low color variety");
        }

        return ImageAssessment.accept();
    }

    /**
     * reason is kept for accepted results too, but only rejection reasons get logged.
     */
    private record ImageAssessment(boolean accepted, String reason) {
        private static ImageAssessment accept() {
            return new ImageAssessment(true, "accepted");
        }

        private static ImageAssessment reject(String reason) {
            return new ImageAssessment(false, reason);
        }
    }
}
