package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPlace;

/**
 * Emitted when a place has been updated
 */
@Signal(name = "PlaceDataUpdated")
public class PlaceDataUpdatedSignal extends AbstractSignal {
    public VMEPlace place;

    /**
     * Carries the place as it is after the update.
     */
    public PlaceDataUpdatedSignal(VMEPlace place) {
        // The place reference is kept, not copied, so receivers read its state when they handle
        // the signal.
        this.place = place;
    }
}
