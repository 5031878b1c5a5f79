/*
 * Signal reporting how a route setup ended, carrying the requestId of the request it answers, that
 * request, its result, and the engine route and navigation objects.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.UUID;

/**
 * RouteSetupFinish signal
 * <p>
 * Outcome of a NewRouteSignal, carrying the requestId of that request.
 */
@Signal(name = "RouteSetupFinish")
public class RouteResultSignal extends AbstractSignal {
    public UUID requestId;
    public VMERouteRequest request;
    public VMERouteResult result;
    public VgIRouteRefPtr route;
    public VgINavigationRefPtr navigation;

    public RouteResultSignal(UUID requestId, VMERouteRequest request, VMERouteResult result, VgIRouteRefPtr route,
                             VgINavigationRefPtr navigation) {
        this.requestId = requestId;
        this.request = request;
        this.result = result;
        // Stores the caller's route and navigation references as given, unlike RouteFoundSignal,
        // which takes its own references and clears them on dispose; this class has no dispose
        // override.
        this.route = route;
        this.navigation = navigation;
    }
}
