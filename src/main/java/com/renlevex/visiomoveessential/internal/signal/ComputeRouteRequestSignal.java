package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.UUID;

/**
 * Asks the route computer for a route. The reply is a ComputeRouteFinishSignal carrying the same
 * requester ID, and the callback when one was given.
 */
@Signal(name = "ComputeRouteRequest")
public class ComputeRouteRequestSignal extends AbstractSignal {
    /**
     * Copied into the reply, so each requester needs its own ID to find its answers.
     */
    public UUID requesterId;
    public VMERouteRequest request;
    public VMEComputeRouteCallback callback;

    /**
     * Leaves callback null, for requesters that only wait for the reply signal.
     */
    public ComputeRouteRequestSignal(UUID requesterId, VMERouteRequest request) {
        this.requesterId = requesterId;
        this.request = request;
    }

    public ComputeRouteRequestSignal(UUID requesterId, VMERouteRequest request, VMEComputeRouteCallback callback) {
        this.requesterId = requesterId;
        this.request = request;
        this.callback = callback;
    }
}
