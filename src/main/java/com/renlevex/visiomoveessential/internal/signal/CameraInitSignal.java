package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Sent when the map surface gets a size, so the camera can be set up.
 */
@Signal(name = "SurfaceChanged")
public class CameraInitSignal extends AbstractSignal {
    /**
     * Width and height as the sender reported them; no range check is made.
     */
    public int width;
    public int height;

    public CameraInitSignal(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
