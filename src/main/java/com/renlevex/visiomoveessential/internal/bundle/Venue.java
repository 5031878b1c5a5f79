/*
 * Parses venue JSON into buildings ordered by displayIndex and translates between scene IDs (layer
 * names) and scene contexts (a building and a floor). The outside context maps to the venue's own
 * layer, and an inside context maps to a floor's layerName. resolveLocation, the getConnected
 * methods and findBuildingOfFloor scan every building's floors by floor id in display order, so
 * the first match wins. applyOverrides passes name overrides down to the buildings and their
 * floors.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Venue {
    public String name;
    private String shortName;
    public String layer;
    private String defaultBuilding;

    /**
     * Insertion order is the displayIndex order produced by sortBuildings, and every first-match
     * scan follows it.
     */
    public LinkedHashMap<String, Building> buildings = new LinkedHashMap<>();

    public Venue() {
    }

    public Venue(JSONObject json) {
        // optString without a default yields "" for missing keys, so a venue without "layer" has
        // hasLayer() false.
        name = json.optString("name");
        shortName = json.optString("shortName");
        layer = json.optString("layer");
        defaultBuilding = json.optString("defaultBuilding");

        JSONObject buildingsJSON = json.optJSONObject("buildings");
        if (buildingsJSON != null) {
            Iterator<String> buildingIdEnumerator = buildingsJSON.keys();
            while(buildingIdEnumerator.hasNext()) {
                String k = buildingIdEnumerator.next();
                JSONObject buildingObject = buildingsJSON.optJSONObject(k);
                if (buildingObject != null) {
                    buildings.put(k, new Building(k, buildingObject));
                }
            }
            // Order the buildings by their displayIndex
            buildings = sortBuildings(buildings);
        }
    }

    /**
     * Sorts the values by displayIndex, then pairs each one with its key by searching the sorted
     * key list. Each matched key is removed so it is used only once. With A at 2, B at 0 and C at
     * 1 the result is B, C, A. The sort is stable, so equal indices keep JSON iteration order.
     */
    private LinkedHashMap<String, Building> sortBuildings(LinkedHashMap<String, Building> buildingsMap) {
        List<String> keys = new ArrayList<>(buildingsMap.keySet());
        List<Building> values = new ArrayList<>(buildingsMap.values());
        Collections.sort(values, new Comparator<Building>() {
            @Override
            public int compare(Building element1, Building element2) {
                return Integer.compare(element1.displayIndex, element2.displayIndex);
            }
        });
        Collections.sort(keys);

        LinkedHashMap<String, Building> sortedMap = new LinkedHashMap<>();
        for (Building extractedValue : values) {
            for (Iterator<String> keyIt = keys.iterator(); keyIt.hasNext(); ) {
                String extractedKey = keyIt.next();
                Building itValue = buildingsMap.get(extractedKey);
                if ((itValue != null) && itValue.equals(extractedValue)) {
                    keyIt.remove();
                    sortedMap.put(extractedKey, extractedValue);
                    break;
                }
            }
        }
        return sortedMap;
    }

    public VMESceneContext findSceneContext(String inSceneID) {
        VMESceneContext result = null;
        // The venue layer is checked first, so a floor whose layerName equals it is never
        // returned.
        if (hasLayer() && layer.contentEquals(inSceneID)) {
            result = new VMESceneContext();
        } else {
            for(Map.Entry<String, Building> buildingEntry : buildings.entrySet()) {
                for(Map.Entry<String, Floor> floorEntry : buildingEntry.getValue().floors.entrySet()) {
                    if (floorEntry.getValue().layerName.equals(inSceneID)) {
                        result = new VMESceneContext(buildingEntry.getValue().id, floorEntry.getValue().id);
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public String getLayerForContext(VMESceneContext inSceneContext) {
        String result = null;
        // Outside maps to the venue layer, or to null when the venue has none.
        if (inSceneContext.isOutside()) {
            if (hasLayer()) {
                result = layer;
            }
        } else {
            // Looks up by map keys, whereas findBuildingOfFloor compares Floor.id values.
            Building b = buildings.get(inSceneContext.getBuildingID());
            if (b != null) {
                Floor f = b.floors.get(inSceneContext.getFloorID());
                if (f != null) {
                    result = f.layerName;
                }
            }
        }
        return result;
    }

    /**
     * The current building comes first, followed by the building of each linked floor. Duplicates
     * are kept, so a linked floor in the same building lists it twice. The list is read-only.
     */
    public List<Building> getConnectedBuildings(Building inCurrentBuilding, Floor inCurrentFloor) {
        List<Building> result = new ArrayList<Building>();
        if (inCurrentBuilding != null) {
            result.add(inCurrentBuilding);
        }
        if (inCurrentFloor != null) {
            for(String floorKey : inCurrentFloor.linkedFloorIds) {
                Building currentBuilding = findBuildingOfFloor(floorKey);
                if (currentBuilding != null) {
                    result.add(currentBuilding);
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * The given floor comes first, then each linked floor that can be found in some building;
     * unknown ids are skipped.
     */
    public List<Floor> getConnectedFloors(Floor inFloor) {
        List<Floor> result = new ArrayList<>();
        if (inFloor != null) {
            result.add(inFloor);
            for(String floorKey : inFloor.linkedFloorIds) {
                Building b = findBuildingOfFloor(floorKey);
                if (b != null) {
                    Floor f = b.findFloorByKey(floorKey);
                    if (f != null) {
                        result.add(f);
                    }
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    public void applyOverrides(JSONObject inOverrideNames) {
      // Venue-level names are keyed by the layer name; building and floor overrides live in the
      // same object under their own ids.
      JSONObject venueNames = inOverrideNames.optJSONObject(layer);
      if (venueNames != null) {
        name = venueNames.optString("name", name);
        shortName = venueNames.optString("shortName", shortName);
      }
      for(Map.Entry<String, Building> bldgEntry : buildings.entrySet()) {
        bldgEntry.getValue().applyOverrides(inOverrideNames);
      }
    }

    public boolean hasLayer() {
        return (layer != null) && (layer.isEmpty() == false);
    }

    /**
     * Each out array needs at least one slot. On false, some slots may be left untouched or hold a
     * building without a floor, so callers should rely on the return value first.
     */
    public boolean resolveLocation(String inBuildingKey,
                            String inFloorKey,
                            Building[]outBuilding,
                            Floor[]outFloor) {
        boolean result = true;
        // Empty building and floor keys on a venue with a layer mean outside: both outputs are
        // null and the result is true.
        if (((inBuildingKey == null) || inBuildingKey.isEmpty()) &&
            ((inFloorKey == null) || inFloorKey.isEmpty()) &&
            ((layer != null) && !layer.isEmpty())) {
            // explicitely Outside
            outBuilding[0] = null;
            outFloor[0] = null;
        } else if ((inBuildingKey != null) && (!inBuildingKey.isEmpty())) {
            outBuilding[0] = buildings.get(inBuildingKey);
            if (outBuilding[0] != null) {
                // building key exists
                if ((inFloorKey != null) && (!inFloorKey.isEmpty())) {
                    outFloor[0] = outBuilding[0].findFloorByKey(inFloorKey);
                    if (outFloor[0] == null) {
                        result = false;
                    }
                } else if ((outBuilding[0].defaultFloor != null) && (!outBuilding[0].defaultFloor.isEmpty())) {
                    // no user input floor Key for the building, we take the default
                    outFloor[0] = outBuilding[0].findFloorByKey(outBuilding[0].defaultFloor);
                    if (outFloor[0] == null) {
                        // the default floor key is unknown, fall back to the floor with index 0
                        outFloor[0] =
                        outBuilding[0].findFloorByIndex(0);
                        if (outFloor[0] == null) {
                            result = false;
                        }
                    }
                } else {
                    // Reached when the building has no non-empty default floor, for example when
                    // it has no floor with a non-negative index.
                    result = false;
                }
            } else {
                result = false;
            }
        } else if ((inFloorKey != null) && (!inFloorKey.isEmpty())) {
            // user only input a Floor Key, search for it
            outBuilding[0] = findBuildingOfFloor(inFloorKey);
            if (outBuilding[0] != null) {
                outFloor[0] = outBuilding[0].findFloorByKey(inFloorKey);
                if (outFloor[0] == null) {
                    result= false;
                }
            } else {
                result = false;
            }
        } else {
            // No keys and no venue layer leave nothing to resolve.
            result = false;
        }
        return result;
    }

    /**
     * Returns the first building in display order that owns a floor with this id, or null.
     */
    public Building findBuildingOfFloor(String inFloorKey) {
        Building result = null;
        for(Map.Entry<String, Building> buildingEntry : buildings.entrySet()) {
            for(Map.Entry<String, Floor> floorEntry : buildingEntry.getValue().floors.entrySet()) {
                if (floorEntry.getValue().id.equals(inFloorKey)) {
                    result = buildingEntry.getValue();
                    return result;
                }
            }
        }
        return result;
    }

    public boolean hasBuildings() {
        return buildings.size() > 0;
    }

    public VMESceneContext getDefaultSceneContext() {
        VMESceneContext result = null;
        String bldID = null;
        if (hasBuildings()) {
            // A missing "defaultBuilding" parses as "", so the building with displayIndex 0 is
            // used; if no building has it, the result is null.
            if ((defaultBuilding != null) && (!defaultBuilding.isEmpty())) {
                bldID = defaultBuilding;
            } else {
                for (Map.Entry<String, Building> bldEntry : buildings.entrySet()) {
                    if (bldEntry.getValue().displayIndex == 0) {
                        bldID = bldEntry.getValue().id;
                        break;
                    }
                }
            }
            if (bldID != null) {
                Building b = buildings.get(bldID);
                if (b != null) {
                    result = b.getDefaultSceneContext();
                }
            }
        } else if (hasLayer()) {
            result = new VMESceneContext();
        }
        return result;
    }

    /**
     * The venue's name for its outside layer, the floor's name for a floor layer, and "" for an
     * unknown ID.
     */
    public String getDisplayName(String inSceneID) {
        String result;
        VMESceneContext ctxt = findSceneContext(inSceneID);
        if (ctxt == null) {
            result = "";
        } else if (ctxt.isOutside()) {
            result = name;
        } else {
            // The building lookup is non-null here because findSceneContext found the floor; the
            // map lookup uses the floor id as key and is checked for null.
            Floor floor = findBuildingOfFloor(ctxt.getFloorID()).floors.get(ctxt.getFloorID());
            result = floor != null ? floor.name : "";
        }
        return result;
    }
}
