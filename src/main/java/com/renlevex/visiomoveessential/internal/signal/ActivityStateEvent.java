package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Tells whether the host activity is running (resumed) or not (paused).
 */
@Signal(name = "SurfaceRenderRequest")
public class ActivityStateEvent extends AbstractSignal {
    /**
     * True while the host activity is resumed; false once it is paused.
     */
    public boolean active;

    public ActivityStateEvent(boolean active) {
        this.active = active;
    }
}
