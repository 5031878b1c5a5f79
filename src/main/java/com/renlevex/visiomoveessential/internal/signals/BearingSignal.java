package com.renlevex.visiomoveessential.internal.signals;

import com.renlevex.abaf.api.AbstractSignal;

/**
 * Sent when the location provider has a new bearing; receivers read it from the provider.
 */
public class BearingSignal extends AbstractSignal {
}
