package me.torrira.x6c6f617468696e67.utils;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * How alike two strings are, from 0 (nothing in common) to 1 (equal): one minus their edit
     * distance over the longer length. For example "real" and "rea1" score 0.75.
     */
    public static double getSimilarity(String a, String b) {
        int longer = Math.max(a.length(), b.length());
        if (longer == 0) {
            return 1.0;
        }

        return 1.0 - (double) editDistance(a, b) / longer;
    }

    /**
     * Levenshtein distance: the fewest single-character inserts, deletes and substitutions that
     * turn a into b. Keeps only the previous row of the table.
     */
    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];

        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }

        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }

            int[] swap = previous;
            previous = current;
            current = swap;
        }

        return previous[b.length()];
    }
}
