/*
 * Carries the one VMEPlace that was added, stored unchanged in a public field, so receivers read
 * the place from the signal itself.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPlace;

/**
 * Emitted when a place has been added
 */

@Signal(name = "PlaceDataAdded")
public class PlaceDataAddedSignal extends AbstractSignal {
    public VMEPlace place;

    public PlaceDataAddedSignal(VMEPlace place) {
        this.place = place;
    }
}
