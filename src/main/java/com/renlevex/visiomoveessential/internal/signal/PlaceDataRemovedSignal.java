package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPlace;

/**
 * Emitted when a place has been removed
 */
@Signal(name = "PlaceDataRemoved")
public class PlaceDataRemovedSignal extends AbstractSignal {
    public VMEPlace place;

    /**
     * Carries the place that was removed.
     */
    public PlaceDataRemovedSignal(VMEPlace place) {
        // Keeps the removed place object itself, so receivers can still read its fields.
        this.place = place;
    }
}
