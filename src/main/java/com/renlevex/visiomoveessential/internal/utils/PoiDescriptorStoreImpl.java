package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.visiomoveessential.internal.bundle.Venue;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the place descriptions read from the map, reading each one the first time it is asked
 * for. Unknown ids are not remembered, so a place that appears later (a custom place) is found
 * then.
 */
public class PoiDescriptorStoreImpl implements PlaceSummaryList {
    private PoiDescriptorSource source;
    private Map<String, VgPOIDescriptor> descriptors = new HashMap<>();

    /**
     * The places of the venue's buildings, which outline the buildings, are read at once: the
     * view mode and tap handling look them up often.
     */
    public PoiDescriptorStoreImpl(PoiDescriptorSource source, Venue venue) {
        this.source = source;
        // With no venue, nothing is read ahead.
        if (venue != null) {
            for (String buildingId : venue.buildings.keySet()) {
                // The result is dropped; the call only fills the cache.
                getPoiDescriptor(buildingId);
            }
        }
    }

    @Override
    public synchronized VgPOIDescriptor getPoiDescriptor(String placeId) {
        VgPOIDescriptor descriptor = descriptors.get(placeId);
        if (descriptor == null) {
            descriptor = source.queryDescriptor(placeId);
            if (descriptor != null) {
                descriptors.put(placeId, descriptor);
            }
        }
        return descriptor;
    }

    @Override
    public synchronized void removePoiDescriptor(String placeId) {
        // The next lookup of this id reads it from the map again and gets null if the place is
        // gone.
        descriptors.remove(placeId);
    }
}
