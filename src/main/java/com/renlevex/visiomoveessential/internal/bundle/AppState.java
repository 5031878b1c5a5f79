package com.renlevex.visiomoveessential.internal.bundle;

/**
 * The states of the map's state machine, which ActionMap gives to its action names: loading steps
 * first (splash), then the map states, then error, and UNKNOWN, the state before the machine starts.
 */
public enum AppState {
    /**
     * Keep the loading steps above MAP, following the grouping described in the type comment.
     */
    UPDATE_BUNDLE,
    LOAD_PARAMETERS,
    LOAD_MAP,
    LOAD_PLACE_DATA,
    SELECT_DATASET,
    MAP,
    PLACE_INFO,
    LOCATE_PLACE,
    ROUTE_SETUP,
    ROUTE,
    ERROR,
    UNKNOWN
}
