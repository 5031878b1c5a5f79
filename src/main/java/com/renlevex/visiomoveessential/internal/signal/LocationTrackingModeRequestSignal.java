package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;

/**
 * LocationTrackingModeRequest signal
 * <p>
 * Send this signal to indicate you want to request a new tracking mode
 */
@Signal(name = "LocationTrackingModeRequest")
public class LocationTrackingModeRequestSignal extends AbstractSignal {
    final public VMELocationTrackingMode mode;

    /**
     * Asks for a switch to the given tracking mode.
     */
    public LocationTrackingModeRequestSignal(VMELocationTrackingMode toggleMode) {
        this.mode = toggleMode;
    }
}
