/*
 * Contract for converting Android Location fixes into the map's location and position models, and
 * for setting a location.
 */
package com.renlevex.visiomoveessential.internal.contracts;

import android.location.Location;

import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;

public  interface LocationConverter {

  VMELocation toVMELocation(Location location);

  void setLocation(VMELocation location);

  VMEPosition toVMEPosition(Location location);
}
