/*
 * Checks StringUtils.getSimilarity on hand-computed pairs, then on 300 random pairs of short words
 * for range, symmetry, and reaching 1.0 only on equal strings. A second test pins cases on both
 * sides of the 0.80 cut.
 */
package me.torrira.x6c6f617468696e67.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** J10 rule: StringUtils.getSimilarity, one minus edit distance over the longer length. */
class StringUtilsTest {

    private static double sim(String a, String b) {
        return StringUtils.getSimilarity(a, b);
    }

    @Test
    void similarityIsEditDistanceOverLongerLength() {
        assertEquals(1.0, sim("go away", "go away"));
        // Two empty strings give 1.0, so a longer length of zero must not produce a division by
        // zero.
        assertEquals(1.0, sim("", ""));
        assertEquals(0.0, sim("", "abc"));
        assertEquals(0.0, sim("abc", ""));
        // Three insertions over a longer length of 6 give 1 - 3/6 = 0.5.
        assertEquals(0.5, sim("abc", "abcdef"));
        assertEquals(0.75, sim("real", "rea1"));
        assertEquals(1.0 - 3.0 / 7, sim("kitten", "sitting"), 1e-9);
        // Deleting the leading f and appending n is 2 edits over 4, giving 0.5.
        assertEquals(0.5, sim("flaw", "lawn"));
        // Seed 7 repeats the same words on each run. Words of 0 to 6 letters from a to c make
        // empty strings and equal pairs likely.
        Random random = new Random(7);
        for (int i = 0; i < 300; i++) {
            String a = word(random), b = word(random);
            double s = sim(a, b);
            assertTrue(s >= 0.0 && s <= 1.0, a + "/" + b);
            assertEquals(s, sim(b, a), a + "/" + b);
            assertEquals(a.equals(b), s == 1.0, a + "/" + b);
        }
    }

    private static String word(Random random) {
        StringBuilder sb = new StringBuilder();
        for (int n = random.nextInt(7); n > 0; n--) {
            sb.append((char) ('a' + random.nextInt(3)));
        }
        return sb.toString();
    }

    /** The normalized chat text YouEventHandler compares against its phrases with ">= 0.80". */
    @Test
    void denialThresholdCases() {
        // Removing the space and the a from "you are" gives 2 edits over 16, so 0.875.
        assertTrue(sim("you are not real", "youre not real") >= 0.80);
        assertTrue(sim("youre not reall", "youre not real") >= 0.80);
        // exactly 3 edits over 15 characters sits on the threshold and still counts
        assertTrue(sim("thiz iznt reaal", "this isnt real") >= 0.80);
        // Two z changes plus two extra a's make 4 edits over 16, giving 0.75.
        assertTrue(sim("thiz iznt reaaal", "this isnt real") < 0.80);
        // Four inserted characters over 14 give about 0.714.
        assertTrue(sim("youre real", "youre not real") < 0.80);
        assertTrue(sim("nice house", "leave me alone") < 0.80);
        assertTrue(sim("", "go away") < 0.80);
    }
}
