/*
 * Watches how far the device has drifted from the active navigation route and, once it is far
 * enough off, asks for a new route from the current position to the destinations not yet reached.
 * Signal handlers fill shared fields: converter, parameters, venue, map view, routing solver,
 * navigation, route request, location and app state. Each location update while navigation is
 * valid queues refreshDistance on the map view, which runs the reroute checks under the
 * component's lock. A reroute sets rerouteBlocked and broadcasts a ComputeRouteRequestSignal
 * tagged with this component's id. The matching finish signal either rebroadcasts the route as a
 * RouteFoundSignal or, on failure, lifts the block.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingSolver;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.InstructionSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class RerouteComponent extends VgAfComponent {

    private final static String LOG_TAG = "VisioMoveEssential";
    private VgIRoutingSolver routingSolver;
    /**
     * Starts as a null handle rather than null, so applyRoute can call set on it before any route
     * has been received.
     */
    private VgIRouteRefPtr routeRef = VgIRouteRefPtr.getNull();
    /**
     * Starts as a null handle; setNavigation copies referenced objects into this same handle
     * instead of replacing the field.
     */
    private VgINavigationRefPtr navigation = VgINavigationRefPtr.getNull();
    private VgIRoutingModule routingModule;

    private CoordinateConverter positionConverter;
    private AppParameters settings;
    private Venue layerResolver;
    private VMERouteRequest routeRequest;
    private VMELocation location;

    /**
     * Starts true, so no reroute can happen before a NavigationDisplayRequestSignal lifts it. Each
     * reroute sets it again, and refreshDistance skips rerouting until a failed finish signal or
     * new navigation clears it.
     */
    private boolean rerouteBlocked = true;
    /**
     * True only while the last state signal moved the app into AppState.ROUTE.
     */
    private boolean inRouteState = false;
    /**
     * Holds destination indexes of waypoint instructions already reached, rebuilt on every
     * InstructionSignal and used to drop those destinations on reroute.
     */
    private List<Object> passedWaypoints = new LinkedList<>();
    /**
     * Last distance from the route read in refreshDistance, or 0 when navigation is invalid or the
     * location was cleared.
     */
    private double distanceFromRoute = 0;

    private VMECameraSurfaceView mapView;

    public RerouteComponent(VgAfStateMachine stateMachine, JSONObject jsComponent) throws JSONException {
        super(stateMachine, jsComponent);
    }

    private void requestUpdate() {
        postUpdate();
    }

    /**
     * Copies the referenced object into the existing handle, so code holding the navigation field
     * keeps the same handle object.
     */
    private synchronized void setNavigation(VgINavigationRefPtr navigationRef) {
        this.navigation.set(navigationRef.get());
    }

    /**
     * Stores a new VMELocation built from the given one, or null.
     */
    private synchronized void setLocation(VMELocation location) {
        if (location != null) {
            this.location = new VMELocation(location);
        } else {
            this.location = null;
        }
    }

    private synchronized void setRouteRequest(VMERouteRequest routeRequest) {
        this.routeRequest = routeRequest;
    }

    private void postUpdate() {
        // Runs the check on the map view's event queue. mapView must already have been set by a
        // MapLoadedSignal when the first location arrives with valid navigation.
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                refreshDistance();
            }
        });
    }

    private synchronized void refreshDistance() {
        // Falls back to 0 when there is no valid navigation, which also makes isOffRouteEnough
        // false.
        distanceFromRoute = navigation != null && navigation.isValid() ? navigation.getDistanceFromRoute() : 0;
        // Do reroute if needed
        if (routeRequest != null
                && navigation != null && navigation.isValid()
                && !rerouteBlocked && shouldReroute()) {
            // Reroutes only with a stored request, valid navigation, no pending block, and
            // shouldReroute true.
            rerouteFromHere();
        }
    }

    private boolean shouldReroute() {
        // All three must hold. The cheap state and distance tests run before isNearerThanRoute,
        // which queries the routing solver.
        return inRouteState && isOffRouteEnough() && isNearerThanRoute();
    }

    private boolean isOffRouteEnough() {
        double rerouteDistance = settings.routing.rerouteDistance;
        // A rerouteDistance of 0 disables rerouting. Otherwise the distance must exceed both the
        // threshold and the location accuracy. For example, with a threshold of 5 and an accuracy
        // of 8, a distance of 6 gives false, while 9 gives true.
        return 0 != rerouteDistance && location != null && (distanceFromRoute > rerouteDistance && distanceFromRoute > location.getAccuracy());
    }

    private boolean isNearerThanRoute() {
        if (routingSolver == null || location == null) {
            return false;
        }
        // Asks the solver for the nearest point on a routing edge in the layer of the location's
        // scene.
        VgIRoutingNodeParameters parameters = new VgIRoutingNodeParameters();
        String contextId = layerResolver.getLayerForContext(location.getPosition().getScene());
        // A scene with no matching layer cannot be snapped, so no reroute.
        if (null == contextId) {
            return false;
        }
        parameters.setMLayerName(contextId);
        parameters.setMOption(VgIRoutingNodeOption.eRoutingNodeOptionsOnEdge);
        VgPosition[] converted = new VgPosition[1];
        // The converter writes its result into the one-element array.
        positionConverter.toVgPosition(location.getPosition(), converted);
        VgPosition locationPoint = converted[0];
        VgIRoutingNodeRefPtr routingNodeRef = routingSolver.getRoutingNode(locationPoint, parameters);
        // The nearest routable point must be clearly closer than the route. With distanceFromRoute
        // 10, the snapped point must lie under 8 away, so being off the route but no nearer to any
        // other path does not reroute.
        return positionConverter.computeDistance(locationPoint, routingNodeRef.getRoutePosition()) < 0.8 * distanceFromRoute;
    }

    private void rerouteFromHere() {
        // Set first so the next queued refreshDistance does not send a second request before this
        // one finishes.
        rerouteBlocked = true;
        // Modifies the stored request in place, starting it at the current position.
        routeRequest.setOrigin(location.getPosition());
        List<Object> remainingDestinations = new LinkedList<>();
        // Keeps each destination whose index i is not in passedWaypoints, in order. With
        // destinations [A, B, C] and passedWaypoints holding 0, the request becomes [B, C].
        for (long i = 0; i < routeRequest.getDestinations().size(); i++) {
            if (!passedWaypoints.contains(i)) {
                remainingDestinations.add(routeRequest.getDestinations().get((int) i));
            }
        }
        routeRequest.removeAllDestinations();
        routeRequest.addDestinations(remainingDestinations);
        // Tagged with this component's id, so only RouteUpdateSignalHandler here handles the
        // finish signal.
        ComputeRouteRequestSignal request = new ComputeRouteRequestSignal(mID, routeRequest);
        mStateMachine.sendBroadcast(request);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the held route, then resets navigation to a null handle before dropping the
        // field.
        if (routeRef != null && routeRef.isValid()) {
            routeRef.set(null);
            routeRef = null;
        }
        setNavigation(VgINavigationRefPtr.getNull());
        if (navigation != null && navigation.isValid()) {
            navigation.set(null);
            navigation = null;
        }
        routingModule = null;
    }

    /*
    HANDLERS
     */

    @SignalHandler(signal = PositionConverterSignal.class)
    public class PositionConverterSignalHandler extends VgAfSignalHandler {

        public void setPositionConverter(PositionConverterSignal signal) {
            positionConverter = signal.converter;
        }

        @Override
        public void handleSignal(Object iSignal){
            setPositionConverter((PositionConverterSignal)iSignal);
        }
    }

    @SignalHandler(signal = InstructionSignal.class)
    public class WaypointSignalHandler extends VgAfSignalHandler {

        public void collectPassedWaypoints(InstructionSignal signal) {
            // Rebuilt from scratch on each signal, so it reflects only the latest instruction
            // index, and it stays empty while navigation is invalid.
            passedWaypoints.clear();
            if (navigation == null || !navigation.isValid()) {
                return;
            }
            for (long i = 0; i < navigation.getNumInstructions(); i++) {
                VgINavigationInstructionConstRefPtr instru = navigation.getInstruction(i);
                if (instru == null || !instru.isValid()) {
                    continue;
                }
                // Only waypoint instructions at or before the current index count as passed. With
                // signal.index 4 and waypoints at instructions 2 and 6, only the destination of
                // instruction 2 is recorded.
                if (i <= signal.index &&
                        ManeuverMappings.getManeuverType(navigation, (int) i) == VgManeuverType.eVgManeuverTypeWaypoint) {
                    passedWaypoints.add(instru.getDestinationIndex());
                }
            }
        }

        @Override
        public void handleSignal(Object iSignal){
            // Under the component's lock, which the reroute on the rendering thread also holds
            // while it reads the list.
            synchronized (RerouteComponent.this) {
                collectPassedWaypoints((InstructionSignal)iSignal);
            }
        }
    }

    @SignalHandler(signal = VgAfStateSignal.class)
    public class NavigationStateSignalHandler extends VgAfSignalHandler {

        public void updateRouteState(VgAfStateSignal signal) {
            // Any other state disables rerouting through shouldReroute.
            inRouteState = signal.mNewState == AppState.ROUTE;
        }

        @Override
        public void handleSignal(Object iSignal){
            updateRouteState((VgAfStateSignal)iSignal);
        }
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteUpdateSignalHandler extends VgAfSignalHandler {

        public void forwardRouteResult(ComputeRouteFinishSignal signal) {
            // Ignores finish signals for requests sent by other components, such as
            // RouteSignalRelay.
            if (signal.requesterId == null || !signal.requesterId.equals(mID)) {
                return;
            }
            // On success the block stays set until a new NavigationDisplayRequestSignal clears it;
            // the rebroadcast RouteFoundSignal also reaches RouteSetSignalHandler here.
            if (signal.route != null && signal.route.isValid()) {
                // Route result
                RouteFoundSignal unicastSignal = new RouteFoundSignal(signal.request, signal.result, signal.route, signal.navigation);
                mStateMachine.sendBroadcast(unicastSignal);
            } else {
                // Route failure
                rerouteBlocked = false;
            }
        }

        @Override
        public void handleSignal(Object iSignal){
            forwardRouteResult((ComputeRouteFinishSignal)iSignal);
        }
    }

    @SignalHandler(signal = LocationDataSignal.class)
    public class NavigationLocationSignalHandler extends VgAfSignalHandler {

        public void applyNavigationLocation(LocationDataSignal signal) {
            // The location is stored even without valid navigation, but a refresh is queued only
            // when navigation is valid.
            setLocation(signal.location);
            if (navigation != null && navigation.isValid()) {
                if (signal.location != null) {
                    requestUpdate();
                } else {
                    // A lost location resets the distance, so no reroute is triggered from stale
                    // data.
                    distanceFromRoute = 0;
                    location = null;
                }
            }
        }

        @Override
        public void handleSignal(Object iSignal){
            applyNavigationLocation((LocationDataSignal)iSignal);
        }
    }

    @SignalHandler(signal = NavigationDisplayRequestSignal.class)
    public class NavigationSignalHandler extends VgAfSignalHandler {

        public void applyNavigation(NavigationDisplayRequestSignal signal) {
            setNavigation(signal.navigationRef);
            // New navigation re-enables rerouting after the initial block or after a successful
            // reroute.
            rerouteBlocked = false;
        }

        @Override
        public void handleSignal(Object iSignal){
            applyNavigation((NavigationDisplayRequestSignal)iSignal);
        }

    }

    @SignalHandler(signal = MapRequestSignal.class)
    public class RouteClearSignalHandler extends VgAfSignalHandler {

        public void clearRoute(MapRequestSignal signal) {
            // Clearing the request makes refreshDistance skip rerouting until a new
            // RouteFoundSignal arrives.
            if (routeRef != null && routeRef.isValid()) {
                routeRef.set(null);
            }
            setRouteRequest(null);
            setNavigation(VgINavigationRefPtr.getNull());
        }

        @Override
        public void handleSignal(Object iSignal){
            clearRoute((MapRequestSignal)iSignal);
        }
    }

    @SignalHandler(signal = RouteFoundSignal.class)
    public class RouteSetSignalHandler extends VgAfSignalHandler {

        public void applyRoute(RouteFoundSignal signal) {
            // Copies the new route into the held handle and keeps the request that produced it,
            // which rerouteFromHere later edits.
            routeRef.set(signal.route.get());
            setRouteRequest(signal.routeRequest);
        }

        @Override
        public void handleSignal(Object iSignal){
            applyRoute((RouteFoundSignal)iSignal);
        }

    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ParametersLoadedSignalHandler extends VgAfSignalHandler {

        public void applyMapData(ParametersLoadedSignal signal) {
            // The parameters supply the reroute threshold, and the venue maps scenes to routing
            // layers.
            settings = signal.parameters;
            layerResolver = signal.venue;
        }

        @Override
        public void handleSignal(Object iSignal){
            applyMapData((ParametersLoadedSignal)iSignal);
        }

    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapViewSignalHandler extends VgAfSignalHandler {

        public void applyMapView(MapLoadedSignal signal) {
            mapView = signal.mapContainer;
            routingModule = signal.routingModule;
            // Without a routing module the solver stays unset, and isNearerThanRoute returns
            // false.
            if (routingModule != null) {
                routingSolver = signal.routingModule.getRoutingSolver();
            }
        }

        @Override
        public void handleSignal(Object iSignal){
            applyMapView((MapLoadedSignal)iSignal);
        }

    }

}
