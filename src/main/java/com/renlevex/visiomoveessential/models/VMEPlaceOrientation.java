package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.internal.bundle.CameraFacingOrientation;

/**
 * How a place icon is turned. The kinds are the subclasses in the bundle package: facing the
 * camera, upright and turned to the camera, or at a fixed heading.
 */
public abstract class VMEPlaceOrientation {
    /** Returns an orientation that keeps the icon facing the camera */
    public static VMEPlaceOrientation newPlaceOrientationFacing() {
        // Each call returns a new CameraFacingOrientation.
        return new CameraFacingOrientation();
    }
}
