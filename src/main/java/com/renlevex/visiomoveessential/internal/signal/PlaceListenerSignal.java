package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMEPlaceListener;

/**
 * Send this signal to care about the place listener
 */
@Signal(name = "PlaceListener")
public class PlaceListenerSignal extends AbstractSignal {
    /**
     * Stored as given with no null checks, so receivers cannot assume mapView or placeListener is
     * set.
     */
    public VMEMapView mapView;
    public VMEPlaceListener placeListener;

    /**
     * Pairs a place listener with the map view it belongs to.
     */
    public PlaceListenerSignal(VMEMapView mapView, VMEPlaceListener placeListener) {
        this.mapView = mapView;
        this.placeListener = placeListener;
    }
}
