package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgIRoutingNodeOption;
import com.renlevex.libVisioMove.VgIRoutingNodeParameters;
import com.renlevex.libVisioMove.VgIRoutingNodeRefPtr;
import com.renlevex.libVisioMove.VgIRoutingSolver;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes the routes asked for, with the engine's routing solver, and the navigation that
 * follows each route found. A route starts at the request's origin and visits its destinations
 * in order; origin and destinations are place IDs or positions. The result goes back to the
 * requester in a ComputeRouteFinishSignal.
 */
@Component
public class RouteComputer extends VgAfComponent {
    /**
     * This is null until MapLoadedSignal arrives. routingSolver and navigationModule are set in
     * the same handler, so a non-null surface view means all three are set.
     */
    private VMECameraSurfaceView surfaceView;
    private VgIRoutingSolver routingSolver;
    private VgINavigationModule navigationModule;
    private Venue venue;
    private CoordinateConverter converter;

    /** The route attributes and modalities left out of the routes, as the app set them */
    private List<String> routeIds = new ArrayList<>();
    private List<String> waypoints = new ArrayList<>();

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public RouteComputer(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    public List<String> getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(List<String> routeIds) {
        this.routeIds = routeIds;
    }

    public List<String> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<String> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * Runs on the rendering thread. A request whose origin or a destination cannot be placed on
     * the routing network gets an empty route and an error.
     */
    private void computeRoute(ComputeRouteRequestSignal signal) {
        VMERouteRequest request = signal.request;
        // The route starts as a null reference, so a request with no origin or no destinations
        // ends as "No route found".
        VgIRouteRefPtr route = VgIRouteRefPtr.getNull();
        if (request.getOrigin() != null && !request.getDestinations().isEmpty()) {
            List<VgIRoutingNodeRefPtr> destinations = new ArrayList<>();
            for (Object destination : request.getDestinations()) {
                // Destinations are added in request order, which is the order the route visits
                // them.
                destinations.add(getRoutingNode(destination));
            }
            route = routingSolver.computeRouteDirect(getRoutingNode(request.getOrigin()), destinations);
        }
        VgINavigationRefPtr navigation = VgINavigationRefPtr.getNull();
        VMERouteResult result = null;
        String error = null;
        if (route.isValid()) {
            // Navigation is computed only for a valid route; otherwise it stays a null reference.
            navigation = navigationModule.computeNavigationDirect(route, new VgINavigationRequestParameters());
            result = new VMERouteResult(route.get().getLength());
        } else {
            error = "No route found";
        }
        // A finish signal is sent whether the route was found or not. It carries the requester ID
        // and callback so the requester can match it.
        mStateMachine.sendBroadcast(new ComputeRouteFinishSignal(signal.requesterId, request, result, route, navigation,
                error, signal.callback));
    }

    /**
     * A place ID is routed from the place's centre. A position is snapped onto the network of the
     * layer of its scene; a position not on the venue gives no node, which fails the route.
     */
    private VgIRoutingNodeRefPtr getRoutingNode(Object place) {
        if (place instanceof String) {
            // A string is taken as a place ID.
            return routingSolver.getRoutingNode((String) place);
        }
        // Any other value is taken as a VMEPosition; another type throws ClassCastException.
        VMEPosition position = (VMEPosition) place;
        // The one-element array receives the converted position. toVgPosition returns false when
        // it cannot convert.
        VgPosition[] converted = new VgPosition[1];
        if (!converter.toVgPosition(position, converted)) {
            return null;
        }
        VgIRoutingNodeParameters parameters = new VgIRoutingNodeParameters();
        // The layer comes from the position's scene, so the node is looked up on that floor's
        // network.
        parameters.setMLayerName(venue.getLayerForContext(position.getScene()));
        parameters.setMOption(VgIRoutingNodeOption.eRoutingNodeOptionsOnEdge);
        return routingSolver.getRoutingNode(converted[0], parameters);
    }

    @SignalHandler(signal = ComputeRouteRequestSignal.class)
    public class ComputeRouteRequestHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onComputeRouteRequest((ComputeRouteRequestSignal) signal);
        }

        public void onComputeRouteRequest(final ComputeRouteRequestSignal signal) {
            // Before the map and its parameters are loaded nothing can be routed.
            if (surfaceView == null || venue == null || converter == null) {
                // Without a loaded map the requester gets an immediate reply with an error, not
                // silence.
                mStateMachine.sendBroadcast(new ComputeRouteFinishSignal(signal.requesterId, signal.request, null,
                        VgIRouteRefPtr.getNull(), VgINavigationRefPtr.getNull(), "The map is not loaded", signal.callback));
                return;
            }
            // The route is computed later on the rendering thread; this handler returns before the
            // result is known.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    computeRoute(signal);
                }
            });
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapLoadedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onMapLoaded((MapLoadedSignal) signal);
        }

        public void onMapLoaded(MapLoadedSignal signal) {
            surfaceView = signal.mapContainer;
            // The solver is taken from the routing module at each map load, and a later
            // MapLoadedSignal replaces all three fields.
            routingSolver = signal.routingModule.getRoutingSolver();
            navigationModule = signal.navigationModule;
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class VenueHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onParametersLoaded((ParametersLoadedSignal) signal);
        }

        public void onParametersLoaded(ParametersLoadedSignal signal) {
            // The venue supplies the routing layer for each scene. Until it arrives, requests get
            // the "not loaded" error.
            venue = signal.venue;
        }
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }

        public void onConverterChanged(PositionConverterSignal signal) {
            converter = signal.converter;
        }
    }
}
