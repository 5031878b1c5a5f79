package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Emitted when a place has been moved
 */
@Signal(name = "PlaceDataPosition")
public class PlaceDataPositionSignal extends AbstractSignal {
    public VMEPlace place;
    public VMEPosition position;

    /**
     * Carries the place that moved and its new position.
     */
    public PlaceDataPositionSignal(VMEPlace place, VMEPosition position) {
        // Both references are kept as given; nothing is copied, so later changes to them show
        // through.
        this.place = place;
        this.position = position;
    }
}
