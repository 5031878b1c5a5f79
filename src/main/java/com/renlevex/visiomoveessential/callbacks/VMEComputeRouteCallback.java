package com.renlevex.visiomoveessential.callbacks;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

/**
 * An interface implemented by the consumer app, notified when a route computation has ended.
 */
public interface VMEComputeRouteCallback
{
    /**
     * Called when the route was computed
     * @param mapView the map view that computed the route
     * @param routeRequest the request of the route
     * @param routeResult the result of the computation
     * @return true to have the map display the route
     */
    boolean computeRouteDidFinish(VMEMapView mapView, VMERouteRequest routeRequest, VMERouteResult routeResult);

    /**
     * Called when no route could be computed
     * @param mapView the map view that computed the route
     * @param routeRequest the request of the route
     * @param error the error message
     */
    void computeRouteDidFail(VMEMapView mapView, VMERouteRequest routeRequest, String error);
}
