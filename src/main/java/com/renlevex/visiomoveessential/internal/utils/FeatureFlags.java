package com.renlevex.visiomoveessential.internal.utils;

/**
 * Switches for optional behaviour.
 */
public class FeatureFlags {
    /**
     * When true, places described only in the localized data (and not added through the API) are
     * not created.
     */
    public static boolean disableLocalizedPlaces = false;
}
