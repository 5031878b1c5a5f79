package com.renlevex.visiomoveessential.enums;

/**
 * Which point of a place icon sits on the place position.
 */
public enum VMEPlaceAnchorMode {
    /**
     * Same names and order as VMEAnchorMode, but a separate type.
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
