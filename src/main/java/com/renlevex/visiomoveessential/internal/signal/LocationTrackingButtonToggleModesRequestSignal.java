/*
 * Carries a list of tracking modes under LocationTrackingButtonToggleModesRequest. The field is
 * final, but the list is stored by reference, so receivers see later changes the sender makes to
 * it.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;

import java.util.List;

@Signal(name = "LocationTrackingButtonToggleModesRequest")
public class LocationTrackingButtonToggleModesRequestSignal extends AbstractSignal {
    final public List<VMELocationTrackingMode> modes;

    public LocationTrackingButtonToggleModesRequestSignal(List<VMELocationTrackingMode> toggleModes) {
        this.modes = toggleModes;
    }
}
