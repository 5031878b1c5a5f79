package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;

/**
 * Send this signal to care about the life cycle listener
 */
@Signal(name = "LifeCycleListener")
public class LifeCycleListenerSignal extends AbstractSignal {
    /**
     * Stored as given with no null checks, so receivers cannot assume the map view or listener is
     * set.
     */
    public VMEMapView mapView;
    public VMELifeCycleListener lifeCycleListener;

    /**
     * Pairs a life cycle listener with the map view it belongs to.
     */
    public LifeCycleListenerSignal(VMEMapView mapView, VMELifeCycleListener lifeCycleListener) {
        this.mapView = mapView;
        this.lifeCycleListener = lifeCycleListener;
    }
}
