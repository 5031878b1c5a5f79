package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent once the camera of the map surface has been set up.
 */
@Signal(name = "SurfaceStable")
public class CameraReadySignal extends AbstractSignal {
}
