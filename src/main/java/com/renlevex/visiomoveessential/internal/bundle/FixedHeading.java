package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraHeading;

/**
 * Camera heading of a given value, in degrees.
 */
public class FixedHeading extends VMECameraHeading {
    /**
     * Stored as given in degrees, with no wrap into a 0 to 360 range.
     */
    private double value;

    public FixedHeading(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
