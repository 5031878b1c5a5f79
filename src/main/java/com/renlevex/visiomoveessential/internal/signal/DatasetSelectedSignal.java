package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when the map data set has been selected and the map can be shown.
 */
@Signal(name = "DatasetSelected")
public class DatasetSelectedSignal extends AbstractSignal {
}
