package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMEPlaceFilterCallback;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the routes found from a place filter's target to each candidate place, then gives the
 * filter callback the places that lie within the filter radius, nearest first.
 */
public class PlaceQueryResultsForwarder {
    private VMEPlaceFilter filter;
    private VMEPlaceFilterCallback callback;
    private VMEMapView mapView;
    /**
     * placeIds and lengths are parallel: lengths[i] is the route length to placeIds[i].
     */
    private List<String> placeIds = new ArrayList<>();
    private List<Double> lengths = new ArrayList<>();

    public PlaceQueryResultsForwarder(VMEPlaceFilter filter, VMEPlaceFilterCallback callback, VMEMapView mapView) {
        this.filter = filter;
        this.callback = callback;
        this.mapView = mapView;
    }

    /**
     * Records the route to the request's destination place; a route longer than the filter radius
     * is dropped.
     */
    public void addResult(VMERouteRequest request, VMERouteResult result) {
        double length = result.getLength();
        // A route exactly as long as the radius is kept.
        if (length <= filter.getRadius()) {
            // The candidate place must be the first destination of the request; the cast fails for
            // an id that is not a String.
            placeIds.add((String) request.getDestinations().get(0));
            lengths.add(length);
        }
    }

    /**
     * Hands the recorded places to the callback, sorted by route length.
     */
    public void forwardResults() {
        // The indexes are sorted rather than the two lists, so each id stays paired with its
        // length.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < placeIds.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                // Collections.sort is stable, so routes of equal length keep the order they were
                // added in. For lengths [30, 10, 20] the order is [1, 2, 0].
                return Double.compare(lengths.get(first), lengths.get(second));
            }
        });
        List<String> result = new ArrayList<>();
        for (Integer index : order) {
            result.add(placeIds.get(index));
        }
        // When no route was kept, the callback gets an empty list.
        callback.queryPlacesDidFinish(mapView, filter, result);
    }
}
