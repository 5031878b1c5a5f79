package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgPOIDescriptor;

/**
 * Stand-by store used before the map is loaded: it knows no place.
 */
public class DefaultPoiDescriptorStore implements PlaceSummaryList {
    @Override
    public VgPOIDescriptor getPoiDescriptor(String placeId) {
        return null;
    }

    @Override
    public void removePoiDescriptor(String placeId) {
    }
}
