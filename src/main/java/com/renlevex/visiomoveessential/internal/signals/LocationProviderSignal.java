package com.renlevex.visiomoveessential.internal.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.visiomoveessential.internal.components.LocationAPIBridge;

/**
 * Hands the location provider to whoever reads the current location from it.
 */
public class LocationProviderSignal extends AbstractSignal {
    /**
     * Public and reassignable, so receivers get whatever provider the field holds when they read
     * it.
     */
    public LocationAPIBridge locationProvider;

    public LocationProviderSignal(LocationAPIBridge locationProvider) {
        this.locationProvider = locationProvider;
    }
}
