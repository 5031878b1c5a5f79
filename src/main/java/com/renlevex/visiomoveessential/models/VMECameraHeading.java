package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.internal.bundle.CurrentHeading;
import com.renlevex.visiomoveessential.internal.bundle.FixedHeading;
import com.renlevex.visiomoveessential.internal.bundle.PoiHeading;

/**
 * The heading a camera update asks for: keep the current heading, take the heading of a place, or
 * a given heading in degrees.
 */
public abstract class VMECameraHeading {
    /** Returns a heading that keeps the current heading of the camera */
    public static VMECameraHeading newCurrent() {
        // Each call returns a new instance.
        return new CurrentHeading();
    }

    /** Returns a heading that takes the heading of the place with the given ID */
    public static VMECameraHeading newPlaceID(final String placeID) {
        // The id is only stored here. Whether the place exists is not checked at this point.
        return new PoiHeading(placeID);
    }

    /** Returns a heading of the given value in degrees */
    public static VMECameraHeading newHeading(final double heading) {
        // The value is stored as given, with no wrapping into 0 to 360 here.
        return new FixedHeading(heading);
    }
}
