package com.renlevex.visiomoveessential.internal.utils;

/**
 * Extra condition that a place or category must meet to be listed by the place search.
 */
public interface PlaceSearchFilter {
    /**
     * @param item a VMEPlace or a VMECategory
     * @return true to keep the item in the list
     */
    boolean accepts(Object item);
}
