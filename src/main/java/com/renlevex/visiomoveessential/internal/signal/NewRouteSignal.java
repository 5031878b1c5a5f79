package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.UUID;

/**
 * RouteSetupRequest signal
 * <p>
 * Asks for a route to be set up; the outcome is a RouteResultSignal carrying requestId, or a
 * route setup view when the route cannot be computed at once.
 */
@Signal(name = "RouteSetupRequest")
public class NewRouteSignal extends AbstractSignal {
    /**
     * No constructor sets these, so both stay null until the sender assigns them before sending.
     */
    public UUID requestId;
    public VMERouteRequest request;
}
