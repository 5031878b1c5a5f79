package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Asks to start (enabled) or stop the compass sensor.
 */
@Signal(name = "CompassRequest")
public class CompassRequestSignal extends AbstractSignal {
    /**
     * True asks to start the sensor, false to stop it; nothing else is carried.
     */
    public boolean enabled;

    public CompassRequestSignal(boolean enabled) {
        this.enabled = enabled;
    }
}
