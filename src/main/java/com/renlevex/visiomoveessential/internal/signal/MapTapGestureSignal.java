package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * This signal is sent when a map tap is detected
 */
@Signal(name = "MapTapGesture")
public class MapTapGestureSignal extends AbstractSignal {
    public VMEPosition position;

    public MapTapGestureSignal() {
    }

    /**
     * Position on the map where the tap happened.
     */
    public MapTapGestureSignal(VMEPosition position) {
        this.position = position;
    }
}
