package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMEBuildingListener;

/**
 * Send this signal to care about the building listener
 */
@Signal(name = "BuildingListener")
public class BuildingListenerSignal extends AbstractSignal {
    /**
     * Both are public and stored as given, with no null checks, so receivers cannot assume either
     * field is set.
     */
    public VMEMapView mapView;
    public VMEBuildingListener buildingListener;

    /**
     * Pairs a building listener with the map view it belongs to.
     */
    public BuildingListenerSignal(VMEMapView mapView, VMEBuildingListener buildingListener) {
        this.mapView = mapView;
        this.buildingListener = buildingListener;
    }
}
