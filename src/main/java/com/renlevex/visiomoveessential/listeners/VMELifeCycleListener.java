package com.renlevex.visiomoveessential.listeners;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.models.VMERouteResult;

/**
 * Told when the map reaches each stage of its life cycle. Every method does nothing here; apps
 * extend this class and override the ones they need.
 */
public class VMELifeCycleListener {
    /**
     * An app that overrides nothing can pass this class itself, and every stage then has no
     * effect.
     */
    public VMELifeCycleListener() {
    }

    /** Called once the engine is initialized and places can be added or changed */
    public void mapReadyForPlaceUpdate(VMEMapView mapView) {
    }

    /** Called once the engine is initialized */
    public void mapDidInitializeEngine(VMEMapView mapView) {
    }

    /** Called when the map has loaded */
    public void mapDidLoad(VMEMapView mapView) {
    }

    /** Called when the map view is shown again, e.g. after a place info or a route */
    public void mapDidGainFocus(VMEMapView mapView) {
    }

    /** Called when a route is shown, with the result it was computed from */
    public void mapDidDisplayRoute(VMEMapView mapView, VMERouteResult routeResult) {
    }

    /** Called when the information of a place is shown */
    public void mapDidDisplayPlaceInfo(VMEMapView mapView, String placeID) {
    }

    /** Called when the search view is shown */
    public void mapDidDisplaySearch(VMEMapView mapView) {
    }

    /** Called when the route setup view is shown */
    public void mapDidDisplayRouteSetup(VMEMapView mapView) {
    }
}
