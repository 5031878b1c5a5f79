package com.renlevex.visiomoveessential.models;

/**
 * The distances from the camera, in meters, at which a place icon fades in and out: it starts to
 * show at startVisible, is fully shown from fullyVisible, starts to fade at startInvisible and is
 * hidden from fullyInvisible. By default it is shown up to 900 and hidden from 1000.
 */
public class VMEPlaceVisibilityRamp {
    /**
     * There are no setters, so every ramp is fully shown from 0 to 900 meters and hidden beyond
     * 1000.
     */
    private float startVisible = 0.0f;
    private float fullyVisible = 0.0f;
    private float startInvisible = 900.0f;
    private float fullyInvisible = 1000.0f;

    public float getStartVisible() {
        return startVisible;
    }

    public float getFullyVisible() {
        return fullyVisible;
    }

    public float getStartInvisible() {
        return startInvisible;
    }

    public float getFullyInvisible() {
        return fullyInvisible;
    }
}
