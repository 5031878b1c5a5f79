package com.renlevex.visiomoveessential.callbacks;

import com.renlevex.visiomoveessential.VMEMapView;

/**
 * An interface implemented by the consumer app, notified when the search view closes.
 */
public interface VMESearchViewCallback
{
    /**
     * Called when a place was chosen in the search view
     * @param mapView the map view that showed the search
     * @param placeID the ID of the chosen place
     */
    void searchView(VMEMapView mapView, String placeID);

    /**
     * Called when the search view was left without choosing a place
     * @param mapView the map view that showed the search
     */
    void searchViewDidCancel(VMEMapView mapView);
}
