package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Asks the place listener mediator whether the app handles the selection of a place.
 */
@Signal(name = "DidSelectPlaceMediatorRequest")
public class DidSelectPlaceMediatorRequestSignal extends AbstractSignal {
    public String placeId;
    public VMEPosition position;

    /**
     * The mediator answers with a DidSelectPlaceMediatorReplySignal that carries the same place
     * and a handled flag.
     */
    public DidSelectPlaceMediatorRequestSignal(String placeId, VMEPosition position) {
        this.placeId = placeId;
        this.position = position;
    }
}
