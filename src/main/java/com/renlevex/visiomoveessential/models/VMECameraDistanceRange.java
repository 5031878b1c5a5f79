package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.internal.bundle.ClampedDistanceRange;

/**
 * The range of distances a camera update allows the camera to be from its targets. The kinds are
 * the subclasses in the bundle package: no limit, the default limits of the map, a range of
 * altitudes or a range of distances along the line of sight.
 */
public abstract class VMECameraDistanceRange {
    /** Returns a range of camera altitudes, in meters */
    public static VMECameraDistanceRange newAltitudeRange(final double minAltitude, final double maxAltitude) {
        // An altitude range is a ClampedDistanceRange holding both bounds as passed.
        return new ClampedDistanceRange(minAltitude, maxAltitude);
    }

    /**
     * Two ranges are equal when they are of the same kind; kinds that hold bounds also compare
     * the bounds.
     */
    public boolean equals(VMECameraDistanceRange other) {
        // Compares exact runtime classes, so a subclass instance never equals an instance of its
        // own subclass.
        return null != other && getClass() == other.getClass();
    }
}
