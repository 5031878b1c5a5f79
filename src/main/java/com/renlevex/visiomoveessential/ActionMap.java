/*
 * Builds a static table from action name strings to AppState values, filled once when the class is
 * initialized. VMEMapView hands this same map to the VgAfStateMachine constructor, and the map is
 * public and mutable, so any entry changed before a view builds its machine is what that machine
 * receives.
 */
package com.renlevex.visiomoveessential;

import com.renlevex.visiomoveessential.internal.bundle.AppState;

import java.io.Serializable;
import java.util.HashMap;

public class ActionMap {
    public static HashMap<String, Serializable> actionMap = new HashMap<String, Serializable>();

    static {

        actionMap.put("loadMap", AppState.LOAD_MAP);
        actionMap.put("loadParameters", AppState.LOAD_PARAMETERS);
        actionMap.put("locatePlace", AppState.LOCATE_PLACE);
        actionMap.put("unknown", AppState.UNKNOWN);
        actionMap.put("routeSetup", AppState.ROUTE_SETUP);
        actionMap.put("placeInfo", AppState.PLACE_INFO);
        actionMap.put("error", AppState.ERROR);
        actionMap.put("loadPlaceData", AppState.LOAD_PLACE_DATA);
        actionMap.put("selectDataset", AppState.SELECT_DATASET);
        actionMap.put("map", AppState.MAP);
        actionMap.put("route", AppState.ROUTE);
        actionMap.put("updateBundle", AppState.UPDATE_BUNDLE);
    }
}
