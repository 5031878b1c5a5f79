/*
 * Signal naming a shown place by its id, with a position; the constructor stores both values as
 * given, unchecked.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Sent when the information of a place is shown.
 */
@Signal(name = "PlaceInfo")
public class PlaceInfoSignal extends AbstractSignal {
    public String placeId;
    public VMEPosition position;

    public PlaceInfoSignal(String placeId, VMEPosition position) {
        this.placeId = placeId;
        this.position = position;
    }
}
