package com.renlevex.visiomoveessential.enums;

/**
 * How a place is drawn; an overlay place is drawn on top of the map.
 */
public enum VMEPlaceDisplayMode {
    /**
     * OVERLAY is the only display mode there is.
     */
    OVERLAY
}
