package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when a place is selected, to show its information.
 */
@Signal(name = "DidSelectPlace")
public class DidSelectPlaceSignal extends AbstractSignal {
    /**
     * Only the place ID is carried, with no position, unlike PlaceInfoSignal.
     */
    public String placeId;

    public DidSelectPlaceSignal(String placeId) {
        this.placeId = placeId;
    }
}
