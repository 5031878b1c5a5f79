package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMEPlace;

import java.util.List;

/**
 * The places known to the SDK: places of the map data that have a description, and custom places.
 */
public interface MapInfo {
    /**
     * @return the place, or null when none has that id
     */
    VMEPlace getPlace(String placeId);

    /**
     * @return the ids of the places added to this store
     */
    List<String> getPlaceIds();

    /**
     * @return every id the map knows, plus the custom places
     */
    List<String> getAllPlaceIds();

    /**
     * Adds a place to this store; its id is then listed by getPlaceIds().
     */
    void addPlace(VMEPlace place);

    /**
     * Takes the place with this id out of this store.
     */
    void removePlace(String placeId);

    /**
     * @return true when the id is one of getAllPlaceIds()
     */
    boolean hasPlace(String placeId);
}
