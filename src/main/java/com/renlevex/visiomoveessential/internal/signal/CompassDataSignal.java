package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Carries the device orientation from the compass sensor, as Euler angles in degrees (order
 * ZXY); the first one is the heading.
 */
@Signal(name = "CompassData")
public class CompassDataSignal extends AbstractSignal {
    public double[] values;
    public double heading;

    public CompassDataSignal(double[] values) {
        this.values = values;
        // values needs at least one element. An empty array throws here, and a null one throws
        // NullPointerException.
        this.heading = values[0];
    }
}
