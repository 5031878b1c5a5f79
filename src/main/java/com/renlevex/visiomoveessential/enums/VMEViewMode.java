package com.renlevex.visiomoveessential.enums;

/**
 * The view of the map: the whole site, one floor of a building, or not known yet.
 */
public enum VMEViewMode {
    UNKNOWN,
    GLOBAL,
    FLOOR
}
