package com.renlevex.visiomoveessential.internal.utils;

/**
 * Compares dotted version strings such as "2.1.3" part by part, numerically.
 */
public class VersionUtils {
    /**
     * A missing part counts as 0, so "2.1" equals "2.1.0". A part that is not a number counts as
     * 0 as well.
     *
     * @return -1 when first is lower than second, 0 when they are equal, 1 when first is higher
     */
    public static int compareVersions(String first, String second) {
        // split takes a regex, hence the escaped dot. A null argument throws.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        int count = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < count; i++) {
            int a = i < firstParts.length ? parsePart(firstParts[i]) : 0;
            int b = i < secondParts.length ? parsePart(secondParts[i]) : 0;
            if (a != b) {
                // Only the first differing part decides: "2.10" is higher than "2.9", because 10 >
                // 9.
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            // Spaces around a part are ignored, so "2. 1" equals "2.1". A part beyond int range
            // counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
