package com.renlevex.visiomoveessential.enums;

/**
 * Whether a place altitude is taken as is or above the ground of its layer.
 */
public enum VMEPlaceAltitudeMode {
    ABSOLUTE,
    RELATIVE
}
