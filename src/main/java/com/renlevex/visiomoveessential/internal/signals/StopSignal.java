package com.renlevex.visiomoveessential.internal.signals;

import com.renlevex.abaf.api.AbstractSignal;

/**
 * Asks the compass sensor to stop listening.
 */
public class StopSignal extends AbstractSignal {
}
