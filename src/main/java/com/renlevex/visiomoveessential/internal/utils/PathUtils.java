package com.renlevex.visiomoveessential.internal.utils;

/**
 * Turns map keys, which may be paths or URIs, into prefixes for preference keys.
 */
public class PathUtils {
    /**
     * Every character other than a letter, a digit, '.' or '_' becomes '_', and a '_' is added as
     * separator: "asset://maps/demo.zip" gives "asset___maps_demo.zip_". A null key gives "".
     */
    public static String toKeyPrefix(String key) {
        if (key == null) {
            return "";
        }
        // Every match is replaced, so "a b/c" gives "a_b_c_"; the trailing '_' keeps the prefix
        // apart from what follows it.
        return key.replaceAll("[^A-Za-z0-9._]", "_") + "_";
    }
}
