/*
 * Carries one tracking mode under the signal name LocationTrackingModeState. The field is final,
 * so a receiver cannot replace the mode after construction.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;

@Signal(name = "LocationTrackingModeState")
public class LocationTrackingModeStateSignal extends AbstractSignal {
    final public VMELocationTrackingMode mode;

    public LocationTrackingModeStateSignal(VMELocationTrackingMode mode) {
        this.mode = mode;
    }
}
