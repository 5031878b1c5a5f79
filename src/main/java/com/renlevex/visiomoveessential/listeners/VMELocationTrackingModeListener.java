package com.renlevex.visiomoveessential.listeners;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;

/**
 * Told when the location tracking mode changes. Apps extend this class and override the method.
 */
public class VMELocationTrackingModeListener {
    /**
     * Public so apps can subclass it. Left as it is, mode changes are ignored.
     */
    public VMELocationTrackingModeListener() {
    }

    /** Called with the new tracking mode */
    public void mapDidUpdateLocationTrackingMode(VMEMapView mapView, VMELocationTrackingMode trackingMode) {
    }
}
