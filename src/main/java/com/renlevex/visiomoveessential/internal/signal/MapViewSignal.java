/*
 * Carries one VMEMapView reference under the signal name MapView. The constructor stores it
 * unchanged in a public field that receivers read directly.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;

/**
 * MapView signal
 *
 * Carries the map view object.
 */

@Signal(name = "MapView")
public class MapViewSignal extends AbstractSignal {
    public VMEMapView mapView;

    public MapViewSignal(VMEMapView mapView) {
        this.mapView = mapView;
    }
}
