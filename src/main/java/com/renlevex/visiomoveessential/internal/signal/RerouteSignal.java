package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.UUID;

/**
 * RouteSetupViewFinish signal
 * <p>
 * Reply of the route setup view to the RouteFailedSignal that opened it, addressed to its
 * requester; a null result means no new route was set up.
 */
@Signal(name = "RouteSetupViewFinish")
public class RerouteSignal extends AbstractSignal {
    /**
     * Taken from the RouteFailedSignal being answered; it tells which requester this reply is for.
     */
    public UUID requesterId;
    public VMERouteRequest request;
    public VMERouteResult result;
    /**
     * Plain references as passed in. Unlike RouteFoundSignal, none are taken here or released on
     * dispose.
     */
    public VgIRouteRefPtr route;
    public VgINavigationRefPtr navigation;

    public RerouteSignal(UUID requesterId, VMERouteRequest request, VMERouteResult result, VgIRouteRefPtr route,
                         VgINavigationRefPtr navigation) {
        this.requesterId = requesterId;
        this.request = request;
        this.result = result;
        this.route = route;
        this.navigation = navigation;
    }
}
