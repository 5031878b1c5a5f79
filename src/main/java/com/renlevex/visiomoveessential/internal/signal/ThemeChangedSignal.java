package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when the theme has been applied; views then fetch the theme loader and the resource
 * manager and restyle themselves.
 */
@Signal(name = "ThemeUpdated")
public class ThemeChangedSignal extends AbstractSignal {
}
