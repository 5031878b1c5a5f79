package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Signal launched when the navigation is destroyed
 */
@Signal(name = "NavigationDestroyFinish")
public class NavigationDestroyFinishSignal extends AbstractSignal {
}
