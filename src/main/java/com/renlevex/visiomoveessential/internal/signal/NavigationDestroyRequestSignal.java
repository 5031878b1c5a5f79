package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Send this signal if you want to destroy the current navigation object
 */
@Signal(name = "NavigationDestroyRequest")
public class NavigationDestroyRequestSignal extends AbstractSignal {
}
