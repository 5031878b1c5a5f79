package com.renlevex.visiomoveessential.enums;

/**
 * Where an overlay view is anchored relative to its position on the map.
 */
public enum VMEAnchorMode {
    /**
     * Ordered row by row, from top-left to bottom-right, in the same order as VMEPlaceAnchorMode.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT
}
