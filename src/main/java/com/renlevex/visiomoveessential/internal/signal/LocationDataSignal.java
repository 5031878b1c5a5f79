/*
 * Wraps one VMELocation under the signal name LocationData. The constructor stores the reference
 * as given in a public field.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMELocation;

@Signal(name = "LocationData")
public class LocationDataSignal extends AbstractSignal {
    public VMELocation location;

    public LocationDataSignal(VMELocation location) {
        this.location = location;
    }
}
