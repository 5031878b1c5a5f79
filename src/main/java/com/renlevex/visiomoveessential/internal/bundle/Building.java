/*
 * Parses one building from a JSON object into a map of floors, stacks those floors vertically, and
 * answers floor lookups by index or key. The constructor fills the floor map first, then picks the
 * floor with the lowest non-negative index as the ground floor, and only then runs layoutFloors,
 * which depends on both. Floors are visited in ascending index order, each sitting on top of the
 * previous one. All altitudes are then shifted so the ground floor ends up at 0. applyOverrides
 * replaces the building's display names and passes the same override object on to every floor.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Building {
    public Boolean exploreTo;
    public Boolean exploreFrom;
    String defaultFloor;
    private String defaultFloorId;
    public String id;
    public String name;
    public HashMap<String, Floor> floors = new HashMap<String, Floor>();
    String shortName;
    String description;
    int displayIndex;

    /**
     * Builds a placeholder building with no floors, so layoutFloors has nothing to do; the id also
     * serves as its name and short name.
     */
    public Building (String i) {
        id = i;
        name = i;
        shortName = i;
    }

    public Building (String i, JSONObject json) {
        id = i;
        name = json.optString("name", "");
        shortName = json.optString("shortName", "");
        description = json.optString("description", "");
        // A missing key leaves null, which the lowest-floor search below fills in; an explicit
        // empty string is kept as is.
        defaultFloor = json.optString("defaultFloor", null);
        // optInt without a default yields 0 when the key is absent, so such buildings share
        // displayIndex 0.
        displayIndex = json.optInt("displayIndex");
        exploreTo = json.optBoolean("exploreTo", true);
        exploreFrom = json.optBoolean("exploreFrom", true);

        JSONObject floorsJSON = json.optJSONObject("floors");
        Floor lowestFloor = null;
        if (floorsJSON != null) {
            for (Iterator<String> it = floorsJSON.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject floorObject = floorsJSON.optJSONObject(key);

                // Entries under "floors" that are not JSON objects are skipped silently.
                if (floorObject != null) {
                    Floor f = new Floor(key, floorObject);
                    floors.put(key, f);
                    // Determine the lowest floor
                    int fi = f.index;
                    // Floors with negative indices, such as basements, never become the ground
                    // floor; with indices -1, 0 and 2 the lowest candidate is 0.
                    if (fi >= 0) {
                        if (lowestFloor == null) {
                            lowestFloor = f;
                        } else {
                            int lowestFloori = lowestFloor.index;
                            if (fi < lowestFloori) {
                                lowestFloor = f;
                            }
                        }
                    }
                }
            }
            if (lowestFloor != null) {
                // defaultFloorId always names the lowest non-negative floor, even when the JSON
                // gives another defaultFloor, and layoutFloors anchors altitude 0 there.
                defaultFloorId = lowestFloor.id;

                if (defaultFloor == null) {
                    defaultFloor = defaultFloorId;
                }
            }
        }
        layoutFloors();
    }

    /**
     * With basement index -1 of height 3 and floor 0 of height 4 (offsets 0): the basement gets
     * altitude 0, floor 0 gets 3, so groundFloorY is 3 and the shift leaves altitudes -3 and 0.
     */
    private void layoutFloors() {
        // start at ground floor, and accumulate the floor sizes
        double groundFloorY = 0.0;
        double currentFloorY = 0.0;

        boolean first = true;
        for (Floor floor : sortedFloors()) {
            // The lowest floor's bottomOffset is ignored because there is nothing below it to
            // overlap.
            if (!first) {
                currentFloorY -= floor.bottomOffset;
            }
            first = false;

            floor.altitude = currentFloorY;

            // If no floor matches, for example when every index is negative, groundFloorY stays 0
            // and no shift is applied.
            if (floor.id.equals(defaultFloorId)) {
                groundFloorY = floor.altitude;
            }
            currentFloorY += floor.height + floor.topOffset;
        }

        // sortedFloors returns a new list, but it holds the same Floor objects, so this loop
        // updates the floors in the map.
        for (Floor floor : sortedFloors()) {
            floor.altitude = floor.altitude - groundFloorY;
        }
    }

    /**
     * Collections.sort is stable, so floors with equal indices keep the HashMap's iteration order.
     */
    private List<Floor> sortedFloors() {
        List<Floor> sortedBuildings = new LinkedList<>();
        for(Map.Entry<String, Floor> entry : floors.entrySet()) {
            sortedBuildings.add(entry.getValue());
        }

        Collections.sort(sortedBuildings, new Comparator<Floor>() {
            @Override
            public int compare(Floor o1, Floor o2) {
                return Integer.compare(o1.index, o2.index);
            }
        });

        return sortedBuildings;
    }


    /**
     * Returns the first floor with that index in HashMap order, or null when there is none.
     */
    Floor findFloorByIndex(int inIndex) {
        Floor result = null;
        for(Map.Entry<String, Floor> floorEntry : floors.entrySet()) {
            Floor f = floorEntry.getValue();
            if (f.index == inIndex) {
                result = f;
                break;
            }
        }
        return result;
    }

    public Floor findFloorByKey(String inKey) {
        Floor result = null;
        for(Map.Entry<String, Floor> floorEntry : floors.entrySet()) {
            Floor f = floorEntry.getValue();
            if (f.id.equals(inKey)) {
                result = f;
                break;
            }
        }
        return result;
    }

    public VMESceneContext getDefaultSceneContext() {
        // The fallback requires a floor with index 0; findFloorByIndex returns null otherwise and
        // reading .id would throw.
        String fId = ((defaultFloor != null) && (!defaultFloor.isEmpty()))
                        ? defaultFloor
                        : findFloorByIndex(0).id;
        return new VMESceneContext(id, fId);
    }

    /**
     * The override object is keyed by building id; missing fields keep their current values, and
     * each floor receives the whole object.
     */
    void applyOverrides(JSONObject inOverrideNames) {
        JSONObject bldNames = inOverrideNames.optJSONObject(id);
        if (bldNames != null) {
            name = bldNames.optString("name", name);
            shortName = bldNames.optString("shortName", shortName);
            description = bldNames.optString("description", description);
        }
        for(Map.Entry<String, Floor> floorEntry : floors.entrySet()) {
            floorEntry.getValue().applyOverrides(inOverrideNames);
        }
    }
}
