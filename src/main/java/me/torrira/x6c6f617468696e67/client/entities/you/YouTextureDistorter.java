/*
 * Builds a distorted copy of a player skin and registers it as a dynamic texture under a mod-owned
 * id. The source image is read through the resource manager and copied. The copy is softened by a
 * two-pass blur that is lighter on the face, then given two swirls: one over the face front and
 * one over the hat face. Results are kept in a static map keyed by source id, so each skin is
 * processed once. On any exception the source id itself is stored and returned.
 */
package me.torrira.x6c6f617468696e67.client.entities.you;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import me.torrira.x6c6f617468696e67.Loathing;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class YouTextureDistorter {
    /**
     * Maps each source skin id to the id that should be drawn. Entries are never removed, so a
     * source id that later points at different pixels keeps its first result.
     */
    private static final Map<Identifier, Identifier> CACHE = new HashMap<>();

    public static Identifier getOrCreateDistortedTexture(Identifier sourceTexture) {
        // A skin that failed to load is cached as itself, so it is not retried on every call.
        Identifier cached = CACHE.get(sourceTexture);
        if (cached != null) return cached;

        try {
            Minecraft client = Minecraft.getInstance();
            NativeImage original;
            // orElseThrow turns a missing resource into an exception, which the outer catch
            // handles like any other failure.
            try (InputStream stream = client.getResourceManager().getResource(sourceTexture)
                    .orElseThrow()
                    .open()) {
                original = NativeImage.read(stream);
            }
            // All edits go to the copy, which becomes the texture's image; the decoded original is
            // closed once registration is done.
            NativeImage distorted = copyImage(original);

            // The blur runs first, so the swirl moves pixels that are already softened and its
            // twisted edges are not blurred afterwards.
            applyGaussianBlur(distorted);
            applyFaceSwirl(distorted);

            // The path comes from the source id's hash code, so the same source always produces
            // the same path.
            Identifier distortedId = Identifier.fromNamespaceAndPath(
                    Loathing.MOD_ID,
                    "distorted_skin/" + Math.abs(sourceTexture.hashCode())
            );

            DynamicTexture dynamicTexture = new DynamicTexture(() -> "you_distorted_skin", distorted);
            client.getTextureManager().register(distortedId, dynamicTexture);

            original.close();

            CACHE.put(sourceTexture, distortedId);
            return distortedId;

        } catch (Exception e) {
            CACHE.put(sourceTexture, sourceTexture);
            return sourceTexture;
        }
    }

    /**
     * Copies pixel by pixel into a new image of the same size; the caller owns the copy and must
     * close it.
     */
    private static NativeImage copyImage(NativeImage source) {
        NativeImage copy = new NativeImage(source.getWidth(), source.getHeight(), true);

        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                copy.setPixel(x, y, source.getPixel(x, y));
            }
        }

        return copy;
    }

    private static void applyFaceSwirl(NativeImage image) {
        // The face front gets a strong swirl that fully replaces its pixels. The hat face gets a
        // weaker swirl with the opposite sign, blended at 75 percent.
        applySwirlRegion(image, 8, 8, 8, 8, 6.2, 1.0);
        applySwirlRegion(image, 40, 8, 8, 8, -4.4, 0.75);
    }

    /**
     * Traced on a 64-wide skin for the face region: the box covers x 8 to 15 and y 8 to 15, the
     * centre is (12,12) and the radius is 7.6. Pixel (8,12) is at distance 4, so its falloff is
     * 0.474. The angle is 6.2 × 0.474² plus the ripple, about 1.465 in total. Rotating the offset
     * by that angle sends the pixel to sample (12,8).
     */
    private static void applySwirlRegion(
            NativeImage image,
            int regionX,
            int regionY,
            int regionW,
            int regionH,
            double swirlStrength,
            double blendAmount
    ) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Skins smaller than 64x32 are left as they are.
        if (width < 64 || height < 32) return;

        // All reads come from this snapshot, so pixels already rewritten in this pass never feed
        // into later ones.
        NativeImage copy = copyImage(image);

        double scaleX = width / 64.0;
        // Rows scale with the width too, since a 64x32 skin keeps the face on rows 8 to 15.
        double scaleY = width / 64.0;

        int x0 = Math.clamp((int) Math.round(regionX * scaleX), 0, width - 1);
        int y0 = Math.clamp((int) Math.round(regionY * scaleY), 0, height - 1);
        int w  = Math.max(1, (int) Math.round(regionW * scaleX));
        int h  = Math.max(1, (int) Math.round(regionH * scaleY));

        double centerX = x0 + w / 2.0;
        double centerY = y0 + h / 2.0;
        // At 0.95 of the shorter side the radius is larger than the half-diagonal. On an 8x8 box
        // the radius is 7.6 and the corners sit about 5.66 away, so every pixel in the box is
        // swirled.
        double radius  = Math.min(w, h) * 0.95;

        for (int y = y0; y < y0 + h && y < height; y++) {
            for (int x = x0; x < x0 + w && x < width; x++) {
                double dx = x - centerX;
                double dy = y - centerY;
                double distance = Math.sqrt(dx * dx + dy * dy);

                if (distance > radius) continue;

                double normalized = distance / radius;
                double falloff    = 1.0 - normalized;

                double angle = swirlStrength * falloff * falloff;
                angle += Math.sin((dx + dy) * 0.90) * 0.35 * falloff;

                double sin = Math.sin(angle);
                double cos = Math.cos(angle);

                // Rotation keeps the distance from the centre, so a pixel near a corner can fetch
                // from outside the box; only the image edges clamp it.
                double sourceXDouble = centerX + dx * cos - dy * sin;
                double sourceYDouble = centerY + dx * sin + dy * cos;

                int sourceX = Math.clamp((int) Math.round(sourceXDouble), 0, width - 1);
                int sourceY = Math.clamp((int) Math.round(sourceYDouble), 0, height - 1);

                int originalColor = copy.getPixel(x, y);
                int swirledColor  = copy.getPixel(sourceX, sourceY);

                image.setPixel(x, y, mix(originalColor, swirledColor, blendAmount));
            }
        }

        copy.close();
    }

    /**
     * Separable blur: a horizontal pass writes into `horizontal`, then a vertical pass reads from
     * it. The result is blended back at 10 percent on face pixels and 25 percent elsewhere, so
     * facial features stay sharper.
     */
    private static void applyGaussianBlur(NativeImage image) {
        int width  = image.getWidth();
        int height = image.getHeight();

        NativeImage horizontal = copyImage(image);
        NativeImage temp       = copyImage(image);

        // The five weights add up to 1.0, so areas of flat colour keep their value.
        double[] kernel = {0.06136, 0.24477, 0.38774, 0.24477, 0.06136};

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The first pass reads from temp and writes to horizontal, so no pass reads pixels
                // it has already changed.
                int blurred = sampleKernel(temp, x, y, true, kernel);
                horizontal.setPixel(x, y, blurred);
            }
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int blurred       = sampleKernel(horizontal, x, y, false, kernel);
                int originalColor = image.getPixel(x, y);

                double amount = isFacePixel(x, y, width, height) ? 0.10 : 0.25;
                image.setPixel(x, y, mix(originalColor, blurred, amount));
            }
        }

        temp.close();
        horizontal.close();
    }

    /**
     * Weighted sum over the taps along one axis. Taps beyond the border are clamped, which repeats
     * the edge pixels. Alpha is blurred as well, so transparent areas bleed into nearby opaque
     * ones.
     */
    private static int sampleKernel(NativeImage image, int x, int y, boolean horizontal, double[] kernel) {
        double a = 0;
        double r = 0;
        double g = 0;
        double b = 0;
        int radius = kernel.length / 2;

        for (int i = -radius; i <= radius; i++) {
            int sampleX = horizontal ? Math.clamp(x + i, 0, image.getWidth()  - 1) : x;
            int sampleY = horizontal ? y                                            : Math.clamp(y + i, 0, image.getHeight() - 1);

            int   color  = image.getPixel(sampleX, sampleY);
            double weight = kernel[i + radius];

            a += getA(color) * weight;
            r += getR(color) * weight;
            g += getG(color) * weight;
            b += getB(color) * weight;
        }

        // The casts truncate toward zero, so each channel can drop slightly below the exact
        // weighted sum.
        return rgba((int) r, (int) g, (int) b, (int) a);
    }

    private static boolean isFacePixel(int x, int y, int width, int height) {
        double scaleX = width  / 64.0;
        double scaleY = width  / 64.0;

        // Uses the same 64-unit scaling as the swirl. On a 64x64 or 64x32 skin the face covers
        // x 8–15 and the hat face x 40–47, both on rows 8–15.
        int baseX0 = (int) Math.round(8  * scaleX);
        int baseY0 = (int) Math.round(8  * scaleY);
        int baseX1 = (int) Math.round(16 * scaleX);
        int baseY1 = (int) Math.round(16 * scaleY);

        int hatX0 = (int) Math.round(40 * scaleX);
        int hatY0 = (int) Math.round(8  * scaleY);
        int hatX1 = (int) Math.round(48 * scaleX);
        int hatY1 = (int) Math.round(16 * scaleY);

        // Half-open bounds: on a 64-wide skin the face covers x 8 to 15 and excludes 16.
        return (x >= baseX0 && x < baseX1 && y >= baseY0 && y < baseY1)
                || (x >= hatX0  && x < hatX1  && y >= hatY0  && y < hatY1);
    }

    private static int mix(int colorA, int colorB, double amount) {
        // The result is a linear blend of each channel: mixing 200 with 100 at 0.25 gives 175, at
        // 0 it returns colorA, and at 1 it returns colorB.
        amount = Math.clamp(amount, 0.0, 1.0);

        int r = (int) (getR(colorA) * (1.0 - amount) + getR(colorB) * amount);
        int g = (int) (getG(colorA) * (1.0 - amount) + getG(colorB) * amount);
        int b = (int) (getB(colorA) * (1.0 - amount) + getB(colorB) * amount);
        int a = (int) (getA(colorA) * (1.0 - amount) + getA(colorB) * amount);

        return rgba(r, g, b, a);
    }

    // Packs channels in ABGR order, red in the lowest byte.
    private static int rgba(int r, int g, int b, int a) {
        // Clamping keeps each channel inside one byte, so an out-of-range value cannot spill into
        // the next channel.
        r = Math.clamp(r, 0, 255);
        g = Math.clamp(g, 0, 255);
        b = Math.clamp(b, 0, 255);
        a = Math.clamp(a, 0, 255);

        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * `>>` is a signed shift, so the 0xFF mask is what strips the sign bits when alpha is above
     * 127.
     */
    private static int getR(int color) { return color         & 0xFF; }
    private static int getG(int color) { return (color >> 8)  & 0xFF; }
    private static int getB(int color) { return (color >> 16) & 0xFF; }
    private static int getA(int color) { return (color >> 24) & 0xFF; }
}
