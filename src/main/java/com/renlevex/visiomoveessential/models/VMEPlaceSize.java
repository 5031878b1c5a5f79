package com.renlevex.visiomoveessential.models;

/**
 * The size of a place icon: a scale, and the distance from the camera at which the icon has that
 * scale. A size distance of 0 keeps the icon at the scale in meters, so it grows and shrinks with
 * the map.
 */
public class VMEPlaceSize {
    private float scale;
    /**
     * There is no setter, so every size built here has distance 0 and a scale in meters.
     */
    private float sizeDistance = 0.0f;

    /** Constructs a size of the given scale, in meters */
    public VMEPlaceSize(final float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public float getSizeDistance() {
        return sizeDistance;
    }
}
