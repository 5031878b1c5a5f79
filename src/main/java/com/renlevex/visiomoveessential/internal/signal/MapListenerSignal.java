/*
 * Pairs a map view with a map listener under the signal name MapListener. The constructor stores
 * both references unchanged, and receivers read them from public fields.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMEMapListener;

/**
 * MapListener signal
 *
 * Send this signal to care about the map listener
 */
@Signal(name = "MapListener")
public class MapListenerSignal extends AbstractSignal {
    public VMEMapView mapView;
    public VMEMapListener listener;

    public MapListenerSignal(VMEMapView mapView, VMEMapListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }
}
