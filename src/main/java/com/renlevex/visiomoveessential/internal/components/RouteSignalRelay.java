/*
 * Bridges route requests and their results between route signals and the route computation. A
 * NewRouteSignal records its request id, takes the latest known location as its origin if it has
 * none, and is sent on as a ComputeRouteRequestSignal tagged with this component's id, or reported
 * as a RouteFailedSignal when no origin is available. Finish and reroute signals carrying this id
 * become RouteResultSignals tagged with the most recently recorded request id, or a
 * RouteFailedSignal when the finished route is missing or invalid.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.NewRouteSignal;
import com.renlevex.visiomoveessential.internal.signal.RerouteSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFailedSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteResultSignal;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class RouteSignalRelay extends VgAfComponent {

    /**
     * Overwritten by every NewRouteSignal, so each result is tagged with whichever id was recorded
     * last.
     */
    private UUID requestId;
    /**
     * Latest location from location signals. It becomes null when a signal carries none, which
     * leaves later origin-less requests failing.
     */
    private VMELocation currentLocation;

    public RouteSignalRelay(VgAfStateMachine stateMachine, JSONObject jsComponent) throws JSONException {
        super(stateMachine, jsComponent);
    }

  /*
  HANDLERS
   */

    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationSignalHandler extends VgAfSignalHandler {

        public void setCurrentLocation(LocationDataSignal signal) {
            currentLocation = signal.location;
        }

        @Override
        public void handleSignal(Object iSignal){
            setCurrentLocation((LocationDataSignal)iSignal);
        }
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteResultSignalHandler extends VgAfSignalHandler {

        public void forwardRouteResult(ComputeRouteFinishSignal signal) {
            // Only results of requests this component sent are forwarded.
            if (signal.requesterId == null || !signal.requesterId.equals(mID)) {
                return;
            }
            AbstractSignal routeSignal;
            // A missing or invalid route turns into a RouteFailedSignal carrying the original
            // request.
            if (signal.route != null && signal.route.isValid()) {
                // Route result
                routeSignal = new RouteResultSignal(requestId, signal.request, signal.result, signal.route, signal.navigation);
            } else {
                // Route failure
                routeSignal = new RouteFailedSignal(mID, signal.request);
            }
            mStateMachine.sendBroadcast(routeSignal);
        }

        @Override
        public void handleSignal(Object iSignal){
            forwardRouteResult((ComputeRouteFinishSignal)iSignal);
        }
    }

    @SignalHandler(signal = RerouteSignal.class)
    public class RerouteSignalHandler extends VgAfSignalHandler {

        public void forwardReroute(RerouteSignal signal) {
            // Reroutes addressed to other components are ignored.
            if (signal.requesterId == null || !signal.requesterId.equals(mID)) {
                return;
            }
            // Forwarded like a successful computation, under the current request id.
            AbstractSignal routeSignal = new RouteResultSignal(requestId, signal.request, signal.result, signal.route, signal.navigation);
            mStateMachine.sendBroadcast(routeSignal);
        }

        @Override
        public void handleSignal(Object iSignal){
            forwardReroute((RerouteSignal)iSignal);
        }
    }

    @SignalHandler(signal = NewRouteSignal.class)
    public class NewRouteSignalHandler extends VgAfSignalHandler {

        public void forwardNewRoute(NewRouteSignal signal) {
            // Recorded before the origin check, so a failed request still replaces the previous
            // id.
            requestId = signal.requestId;
            VMERouteRequest routeRequest = signal.request;
            AbstractSignal routeSignal;
            // A request without an origin gets the current location as its origin, if one is
            // known. A request with an origin is then computed; one still without is reported as
            // failed.
            if (currentLocation != null && routeRequest.getOrigin() == null) {
                routeRequest.setOrigin(currentLocation.getPosition());
            }
            if (routeRequest.getOrigin() != null) {
                routeSignal = new ComputeRouteRequestSignal(mID, routeRequest);
            } else {
                routeSignal = new RouteFailedSignal(mID, routeRequest);
            }
            mStateMachine.sendBroadcast(routeSignal);
        }

        @Override
        public void handleSignal(Object iSignal){
            forwardNewRoute((NewRouteSignal)iSignal);
        }
    }

}
