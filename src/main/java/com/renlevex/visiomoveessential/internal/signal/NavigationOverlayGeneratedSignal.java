package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Signal sent when the overlay has been created.
 */
@Signal(name = "NavigationOverlayGenerated")
public class NavigationOverlayGeneratedSignal extends AbstractSignal {
}
