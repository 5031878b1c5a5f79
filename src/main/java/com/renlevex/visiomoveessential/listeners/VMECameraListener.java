package com.renlevex.visiomoveessential.listeners;

import com.renlevex.visiomoveessential.VMEMapView;

/**
 * Listener of camera events that an app sets on the map view. The method does nothing here; apps
 * extend this class and override it.
 */
public class VMECameraListener {
    /**
     * Public so apps can create subclasses, anonymous ones included.
     */
    public VMECameraListener() {
    }

    /** Called each time the camera has moved */
    public void mapCameraDidChange(VMEMapView mapView) {
    }
}
