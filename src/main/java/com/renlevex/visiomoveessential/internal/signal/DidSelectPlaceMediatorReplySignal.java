/*
 * Carries a place selection reply as public fields set once by the constructor, with the same
 * place id and position fields as the request plus the handled flag.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Reply to DidSelectPlaceMediatorRequest; handled tells whether the app took the selection.
 */
@Signal(name = "DidSelectPlaceMediatorReply")
public class DidSelectPlaceMediatorReplySignal extends AbstractSignal {
    public String placeId;
    public VMEPosition position;
    public boolean handled;

    public DidSelectPlaceMediatorReplySignal(String placeId, VMEPosition position, boolean handled) {
        this.placeId = placeId;
        this.position = position;
        this.handled = handled;
    }
}
