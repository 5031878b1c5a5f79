package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

/**
 * RouteRequest signal
 * <p>
 * Sent when a route is found that must be displayed.
 */
@Signal(name = "RouteRequest")
public class RouteFoundSignal extends AbstractSignal {
    public VMERouteRequest routeRequest;
    public VMERouteResult routeResult;
    public VgIRouteRefPtr route;
    public VgINavigationRefPtr navigation;

    public RouteFoundSignal(VMERouteRequest routeRequest, VMERouteResult routeResult, VgIRouteRefPtr route,
                            VgINavigationRefPtr navigation) {
        // The request and result are kept as given; only the native references are duplicated.
        this.routeRequest = routeRequest;
        this.routeResult = routeResult;
        // Takes its own references to the route and navigation objects so they stay alive while
        // the signal is in flight.
        this.route = VgIRouteRefPtr.getNull();
        // A null route or navigation argument throws NullPointerException here.
        this.route.set(route.get());
        this.navigation = VgINavigationRefPtr.getNull();
        this.navigation.set(navigation.get());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Drops those references on dispose; no-op if they are already empty.
        if (route != null && route.isValid()) {
            route.set(null);
        }
        if (navigation != null && navigation.isValid()) {
            navigation.set(null);
        }
    }
}
