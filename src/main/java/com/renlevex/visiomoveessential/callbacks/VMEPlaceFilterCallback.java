package com.renlevex.visiomoveessential.callbacks;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;

import java.util.List;

/**
 * An interface implemented by the consumer app, notified when a place query has finished.
 */
public interface VMEPlaceFilterCallback
{
    /**
     * Called when the query did finish
     * @param mapView the map view that ran the query
     * @param filter the filter of the query
     * @param placeIDs the IDs of the places that pass the filter
     */
    void queryPlacesDidFinish(VMEMapView mapView, VMEPlaceFilter filter, List<String> placeIDs);
}
