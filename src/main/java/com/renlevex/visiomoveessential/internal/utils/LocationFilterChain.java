/*
 * Accepts a location only when each filter in a fixed chain accepts it, checking in order the
 * non-null, validity and scene filters, the last built from the given coordinate converter, and
 * stopping at the first rejection.
 */
package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMELocation;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterChain implements LocationFilter {

    List<LocationFilter> filters;
    
    public LocationFilterChain(CoordinateConverter coordinateConverter) {
        filters = new ArrayList<LocationFilter>();
        filters.add(new NonNullLocationFilter());
        filters.add(new ValidLocationFilter());
        filters.add(new SceneLocationFilter(coordinateConverter));
    }
    
    @Override
    public boolean accepts(VMELocation location) {
        boolean result = true;
        for(LocationFilter filter : filters) {
            result = filter.accepts(location);
            // Stopping here means later filters are never called once one rejects.
            if(!result) {
                break;
            }
        }
        return result;
    }
}
