package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMELocation;

/**
 * Decides whether a location update is usable.
 */
public interface LocationFilter {
    /**
     * Returns true when the location can be used, false otherwise.
     */
    boolean accepts(VMELocation location);
}
