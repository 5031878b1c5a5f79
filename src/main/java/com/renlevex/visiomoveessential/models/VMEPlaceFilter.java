/*
 * Holds the criteria for filtering places around a target, which is either a position or a place
 * ID depending on the constructor used. The other settings start at defaults and are changed
 * through setters.
 */
package com.renlevex.visiomoveessential.models;

import java.util.ArrayList;
import java.util.List;

public class VMEPlaceFilter {
    private List<String> restrictToPlaceIDs = new ArrayList<>();
    private Boolean restrictToTargetLayer = true;
    /**
     * Positive infinity by default, so no distance limit applies until a radius is set.
     */
    private Double radius = Double.POSITIVE_INFINITY;

    private Object target;

    public VMEPlaceFilter(VMEPosition location) {
        target = location;
    }

    public VMEPlaceFilter(String placeId) {
        target = placeId;
    }

    public Double getRadius() {
        return radius;
    }

    /**
     * Returns the stored list itself, so changes the caller makes also change this filter.
     */
    public List<String> getRestrictToPlaceIDs() {
        return restrictToPlaceIDs;
    }

    public Boolean getRestrictToTargetLayer() {
        return restrictToTargetLayer;
    }

    public Object getTarget() {
        return target;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public void setRestrictToPlaceIDs(List<String> restrictToPlaceIDs) {
        this.restrictToPlaceIDs = restrictToPlaceIDs;
    }

    public void setRestrictToTargetLayer(Boolean restrictToTargetLayer) {
        this.restrictToTargetLayer = restrictToTargetLayer;
    }
}
