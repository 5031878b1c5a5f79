package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Accepts a location whose latitude lies in [-90, 90], longitude in [-180, 180] and altitude is a
 * number, and whose accuracy is not negative. Expects a non-null position.
 */
public class ValidLocationFilter implements LocationFilter {
    @Override
    public boolean accepts(VMELocation location) {
        VMEPosition position = location.getPosition();
        // The bounds are inclusive, so 90 and -180 pass. A NaN latitude, longitude or accuracy
        // fails, because every comparison with NaN is false.
        return position.getLatitude() >= -90.0 && position.getLatitude() <= 90.0
                && position.getLongitude() >= -180.0 && position.getLongitude() <= 180.0
                && !Double.isNaN(position.getAltitude()) && !Double.isInfinite(position.getAltitude())
                && location.getAccuracy() >= 0.0;
    }
}
