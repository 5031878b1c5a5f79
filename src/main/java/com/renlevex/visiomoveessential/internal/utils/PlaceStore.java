/*
 * Keeps the places known for one map by id, with CustomPlace objects held apart from other places
 * and the map module's place ids copied once in the constructor. getPlaceIds and getAllPlaceIds
 * merge different sources, and hasPlace checks the second listing.
 */
package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.visiomoveessential.internal.bundle.CustomPlace;
import com.renlevex.visiomoveessential.models.VMEPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceStore implements MapInfo {
    private VgIMapModule mapModule;
    private Map<String, VMEPlace> places = new HashMap<>();
    private Map<String, CustomPlace> customPlaces = new HashMap<>();
    /**
     * Snapshot taken in the constructor; addPlace and removePlace never change it, and it stays
     * empty when the module is null.
     */
    private List<String> mapPlaceIds = new ArrayList<>();

    public PlaceStore(VgIMapModule vgIMapModule) {
        mapModule = vgIMapModule;
        if (mapModule != null) {
            VgStringVector allPlaceIDs = new VgStringVector();
            mapModule.queryAllPlaceIDs(allPlaceIDs);
            for (int index = 0; index < allPlaceIDs.size(); index++) {
                mapPlaceIds.add(allPlaceIDs.get(index));
            }
        }
    }

    @Override
    public VMEPlace getPlace(String placeId) {
        VMEPlace place = places.get(placeId);
        // An id stored in both maps resolves to the ordinary place.
        if (place == null) {
            place = customPlaces.get(placeId);
        }
        return place;
    }

    @Override
    public List<String> getPlaceIds() {
        // A fresh unmodifiable copy: later adds do not show in it, and an id held in both maps
        // appears twice.
        List<String> placeIds = new ArrayList<>();
        placeIds.addAll(places.keySet());
        placeIds.addAll(customPlaces.keySet());
        return Collections.unmodifiableList(placeIds);
    }

    @Override
    public void addPlace(VMEPlace place) {
        if (place instanceof CustomPlace) {
            customPlaces.put(place.getID(), (CustomPlace) place);
        } else {
            places.put(place.getID(), place);
        }
    }

    @Override
    public List<String> getAllPlaceIds() {
        // Module ids plus custom ids, leaving out the ordinary places map.
        List<String> placeIds = new ArrayList<>();
        placeIds.addAll(mapPlaceIds);
        placeIds.addAll(customPlaces.keySet());
        return Collections.unmodifiableList(placeIds);
    }

    @Override
    public void removePlace(String placeId) {
        places.remove(placeId);
        customPlaces.remove(placeId);
    }

    @Override
    public boolean hasPlace(String placeId) {
        // Rebuilds the merged list on each call, so a place held only in the ordinary map and
        // absent from the module ids reports false.
        return getAllPlaceIds().contains(placeId);
    }
}
