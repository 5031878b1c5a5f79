package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMELocation;

/**
 * Rejects a missing location and a location without a position.
 */
public class NonNullLocationFilter implements LocationFilter {
    @Override
    public boolean accepts(VMELocation location) {
        // Checked in this order so getPosition() is never called on a null location.
        // ValidLocationFilter expects exactly what this filter checks.
        return location != null && location.getPosition() != null;
    }
}
