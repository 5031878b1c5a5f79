package com.renlevex.visiomoveessential.internal.bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Floor of a building, read from its entry in the venue layout:
 * {"name", "index", "layer", "height", "topOffset", "bottomOffset", "connectedFloors": [floor ids]}.
 * Missing numbers read as 0 and missing strings as "". The altitude is computed by the building.
 */
public class Floor {
    public String id;
    public String name;
    /**
     * Storey number: 0 for the ground floor, negative below ground.
     */
    public int index;
    /**
     * Name of the engine layer that draws this floor.
     */
    public String layerName;
    /**
     * Base altitude, relative to the building's default floor; set by Building.
     */
    public double altitude;
    public double height;
    public double topOffset;
    public double bottomOffset;
    /**
     * Ids of the floors reachable from this one, in this or another building.
     */
    public List<String> linkedFloorIds = new ArrayList<>();

    /**
     * The key is the floor's entry name in the venue layout and becomes its id, which
     * connectedFloors and the name overrides refer to.
     */
    public Floor(String key, JSONObject json) {
        id = key;
        name = json.optString("name", "");
        // A missing index reads as 0, the same as the ground floor.
        index = json.optInt("index");
        layerName = json.optString("layer", "");
        height = json.optDouble("height", 0.0);
        topOffset = json.optDouble("topOffset", 0.0);
        bottomOffset = json.optDouble("bottomOffset", 0.0);
        JSONArray connected = json.optJSONArray("connectedFloors");
        if (connected != null) {
            for (int i = 0; i < connected.length(); i++) {
                // Each element is kept as text, so a non-string id is stored in its text form.
                linkedFloorIds.add(connected.optString(i));
            }
        }
    }

    /**
     * Takes the localized name from the override entry of this floor's id, if there is one.
     */
    void applyOverrides(JSONObject inOverrideNames) {
        // Overrides are keyed by floor id; a floor with no entry keeps its layout name.
        JSONObject floorNames = inOverrideNames.optJSONObject(id);
        if (floorNames != null) {
            // An override entry without "name" keeps the current name.
            name = floorNames.optString("name", name);
        }
    }
}
