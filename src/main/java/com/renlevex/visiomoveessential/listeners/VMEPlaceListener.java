package com.renlevex.visiomoveessential.listeners;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Told when the user selects a place. Apps extend this class and override the method.
 */
public class VMEPlaceListener {
    public VMEPlaceListener() {
    }

    /**
     * Called when a place is selected on the map.
     * @return true if the app handled the selection, false to let the map show the place
     */
    public boolean mapDidSelectPlace(VMEMapView mapView, String placeID, VMEPosition position) {
        // By default an app that does not override this lets the map show every selected place.
        return false;
    }
}
