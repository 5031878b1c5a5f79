package com.renlevex.visiomoveessential.internal.utils;

/**
 * Stand-by place store used before the map is loaded: with no map module it only holds the places
 * added to it.
 */
public class DefaultPlaceStore extends PlaceStore {
    public DefaultPlaceStore() {
        super(null);
    }
}
