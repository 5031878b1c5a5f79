/*
 * Holds a navigation handle, a display mode and the route request. The constructor starts from a
 * null handle and points it at the caller's navigation, so this handle is an object separate from
 * the caller's. dispose runs the parent's dispose first, then clears the handle if it is still
 * valid.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

/**
 * Send this signal to ask to display the given computed route.
 */
@Signal(name = "NavigationDisplayRequest")
public class NavigationDisplayRequestSignal extends AbstractSignal {
    public VgINavigationRefPtr navigationRef;
    public int displayMode;
    public VMERouteRequest routeRequest;

    /**
     * navigationRef must be non-null, because get() is called on it.
     */
    public NavigationDisplayRequestSignal(VgINavigationRefPtr navigationRef, int displayNavigationMode, VMERouteRequest routeRequest) {
        this.navigationRef = VgINavigationRefPtr.getNull();
        this.navigationRef.set(navigationRef.get());
        this.displayMode = displayNavigationMode;
        this.routeRequest = routeRequest;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (navigationRef != null && navigationRef.isValid()) {
            navigationRef.set(null);
        }
    }
}
