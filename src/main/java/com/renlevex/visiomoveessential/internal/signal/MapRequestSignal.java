package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Send this signal to ask for the map object
 */
@Signal(name = "MapRequest")
public class MapRequestSignal extends AbstractSignal {
}
