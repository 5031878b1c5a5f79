package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgPOIDescriptor;

/**
 * Gives the engine description (centre, bounds, layer, heading) of places by id.
 */
public interface PlaceSummaryList {
    /**
     * @return the description of the place, or null when the map has no place of that id
     */
    VgPOIDescriptor getPoiDescriptor(String placeId);

    /**
     * Forgets what is kept about the place, e.g. when a custom place is removed.
     */
    void removePoiDescriptor(String placeId);
}
