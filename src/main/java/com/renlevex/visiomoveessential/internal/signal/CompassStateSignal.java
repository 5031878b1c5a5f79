package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Reports whether the compass sensor is now running.
 */
@Signal(name = "CompassState")
public class CompassStateSignal extends AbstractSignal {
    /**
     * True when the sensor is running after the change, false when it is stopped.
     */
    public boolean enabled;

    public CompassStateSignal(boolean enabled) {
        this.enabled = enabled;
    }
}
