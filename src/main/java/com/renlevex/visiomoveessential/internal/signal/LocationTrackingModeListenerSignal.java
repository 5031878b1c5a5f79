/*
 * Pairs a map view with a tracking-mode listener under the signal name
 * LocationTrackingModeListener. The constructor stores both references unchanged and checks
 * neither for null.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMELocationTrackingModeListener;

/**
 * Send this signal to care about the tracking mode listener
 */
@Signal(name = "LocationTrackingModeListener")
public class LocationTrackingModeListenerSignal extends AbstractSignal {
    public VMEMapView mapView;
    public VMELocationTrackingModeListener listener;

    public LocationTrackingModeListenerSignal(VMEMapView mapView, VMELocationTrackingModeListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }
}
