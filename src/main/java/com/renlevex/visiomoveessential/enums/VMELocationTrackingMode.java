package com.renlevex.visiomoveessential.enums;

/**
 * How the map follows the user location: not at all, with the camera, or as the app decides.
 */
public enum VMELocationTrackingMode {
    NONE,
    FOLLOW,
    CUSTOM
}
