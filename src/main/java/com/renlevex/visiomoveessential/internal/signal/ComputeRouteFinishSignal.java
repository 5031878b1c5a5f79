package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.UUID;

/**
 * Reply of the route computer to a ComputeRouteRequestSignal. A missing or invalid route means
 * the computation failed, and error tells why.
 */
@Signal(name = "ComputeRouteFinish")
public class ComputeRouteFinishSignal extends AbstractSignal {
    /**
     * The same ID as the ComputeRouteRequestSignal being answered; requesters match replies to
     * their requests by it.
     */
    public UUID requesterId;
    public VMERouteRequest request;
    public VMERouteResult result;
    /**
     * Plain references as passed in. Unlike RouteFoundSignal, this class takes no references of
     * its own and does not clear them on dispose.
     */
    public VgIRouteRefPtr route;
    public VgINavigationRefPtr navigation;
    public String error;
    /**
     * The callback of the request, handed back to its requester.
     */
    public VMEComputeRouteCallback callback;

    /**
     * All arguments are stored as given, with no copies or checks.
     */
    public ComputeRouteFinishSignal(UUID requesterId, VMERouteRequest request, VMERouteResult result,
                                    VgIRouteRefPtr route, VgINavigationRefPtr navigation, String error,
                                    VMEComputeRouteCallback callback) {
        this.requesterId = requesterId;
        this.request = request;
        this.result = result;
        this.route = route;
        this.navigation = navigation;
        this.error = error;
        this.callback = callback;
    }
}
