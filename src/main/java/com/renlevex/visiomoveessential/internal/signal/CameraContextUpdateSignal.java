package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when the camera context has changed; the new context is read from the camera control.
 */
@Signal(name = "CameraContextUpdate")
public class CameraContextUpdateSignal extends AbstractSignal {
}
