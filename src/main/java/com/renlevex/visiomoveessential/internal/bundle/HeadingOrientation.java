package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;

/**
 * Place orientation that keeps the icon upright at a fixed heading, in degrees.
 */
public class HeadingOrientation extends VMEPlaceOrientation {
    /**
     * Stays 0 degrees until set.
     */
    public double heading;
}
