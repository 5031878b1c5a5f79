package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMECameraListener;

/**
 * Send this signal to care about the camera listener
 */
@Signal(name = "CameraListener")
public class CameraListenerSignal extends AbstractSignal {
    /**
     * Stored as given with no null checks, so receivers cannot assume mapView or listener is set.
     */
    public VMEMapView mapView;
    public VMECameraListener listener;

    /**
     * Pairs a camera listener with the map view it belongs to.
     */
    public CameraListenerSignal(VMEMapView mapView, VMECameraListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }
}
