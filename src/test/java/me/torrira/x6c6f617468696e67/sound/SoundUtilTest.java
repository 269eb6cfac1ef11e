/*
 * Samples SoundUtil.randomPitch 2000 times on an overworld and checks that every result lies in
 * [0.5, 1.5). The extremes must fall within 0.05 of both ends, so the draw covers the whole range.
 * Equal bounds must return that bound exactly.
 */
package me.torrira.x6c6f617468696e67.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.torrira.x6c6f617468696e67.GameHarness;

import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Rule under the sound jobs: SoundUtil.randomPitch draws from [min, max) with the level's random. */
class SoundUtilTest {

    @Test
    void randomPitchSpansItsRange() {
        try (GameHarness game = new GameHarness(3L, false)) {
            Level level = game.server.overworld();
            // Starting the extremes at the opposite ends makes the first sample set both.
            float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
            for (int i = 0; i < 2000; i++) {
                float pitch = SoundUtil.randomPitch(level, 0.5F, 1.5F);
                assertTrue(pitch >= 0.5F && pitch < 1.5F, "pitch " + pitch);
                low = Math.min(low, pitch);
                high = Math.max(high, pitch);
            }
            assertTrue(low < 0.55F && high > 1.45F, low + ".." + high);
            // With min equal to max, the result must be exactly that value, with no tolerance.
            assertEquals(0.8F, SoundUtil.randomPitch(level, 0.8F, 0.8F));
        }
    }
}
