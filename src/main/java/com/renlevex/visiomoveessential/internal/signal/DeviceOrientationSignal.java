package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when the device turns between portrait and landscape.
 */
@Signal(name = "DeviceOrientation")
public class DeviceOrientationSignal extends AbstractSignal {
}
