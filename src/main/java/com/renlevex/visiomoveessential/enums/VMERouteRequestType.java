package com.renlevex.visiomoveessential.enums;

/**
 * The kind of route asked for.
 */
public enum VMERouteRequestType {
    /**
     * FASTEST is the only kind of route that can be requested.
     */
    FASTEST
}
