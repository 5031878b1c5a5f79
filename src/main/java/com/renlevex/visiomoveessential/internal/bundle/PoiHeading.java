package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraHeading;

/**
 * Camera heading taken from the heading of a place (POI); an unknown place keeps the current
 * heading.
 */
public class PoiHeading extends VMECameraHeading {
    /**
     * Stored as given; the place is looked up when the heading is applied.
     */
    private String poiId;

    public PoiHeading(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }
}
