package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMELocation;

/**
 * Accepts a location whose scene (outside, or a building floor) is part of the loaded venue.
 */
public class SceneLocationFilter implements LocationFilter {
    private CoordinateConverter coordinateConverter;

    public SceneLocationFilter(CoordinateConverter coordinateConverter) {
        this.coordinateConverter = coordinateConverter;
    }

    @Override
    public boolean accepts(VMELocation location) {
        // getPosition() is called without a null check, so a null location must be rejected before
        // this filter runs.
        return coordinateConverter.isValidPosition(location.getPosition());
    }
}
