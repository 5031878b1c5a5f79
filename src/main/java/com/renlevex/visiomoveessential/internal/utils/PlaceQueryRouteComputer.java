package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.List;

/**
 * Computes the route of each request in turn, through the map view, and gives every route found
 * to the forwarder; once the last request is answered the forwarder passes the results on. The
 * routes are only measured, never shown.
 */
public class PlaceQueryRouteComputer implements VMEComputeRouteCallback {
    private List<VMERouteRequest> requests;
    private VMEMapView mapView;
    private PlaceQueryResultsForwarder forwarder;
    /**
     * Index of the next request to send. It only grows, so each request is sent once.
     */
    private int next = 0;

    public PlaceQueryRouteComputer(List<VMERouteRequest> requests, VMEMapView mapView, PlaceQueryResultsForwarder forwarder) {
        this.requests = requests;
        this.mapView = mapView;
        this.forwarder = forwarder;
    }

    /**
     * Starts the first request. The requests are sent one after the other, each when the
     * previous one is answered; with no request the forwarder is called at once.
     */
    public void execute() {
        computeNext();
    }

    private void computeNext() {
        if (next < requests.size()) {
            VMERouteRequest request = requests.get(next);
            // Advanced before computeRoute, so a callback made from within that call moves on to
            // the following request instead of sending this one again.
            next++;
            mapView.computeRoute(request, this);
        } else {
            forwarder.forwardResults();
        }
    }

    @Override
    public boolean computeRouteDidFinish(VMEMapView mapView, VMERouteRequest routeRequest, VMERouteResult routeResult) {
        // Recorded before the next request starts, so forwardResults, reached after the last
        // answer, sees every route.
        forwarder.addResult(routeRequest, routeResult);
        computeNext();
        // false: the route is not accepted for display
        return false;
    }

    @Override
    public void computeRouteDidFail(VMEMapView mapView, VMERouteRequest routeRequest, String error) {
        // A place that cannot be reached is left out.
        computeNext();
    }
}
