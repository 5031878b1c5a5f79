package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.components.CameraController;

/**
 * Sent once the camera controller has received its first camera context.
 */
@Signal(name = "CameraReady")
public class CameraControlReadySignal extends AbstractSignal {
    /**
     * The controller itself, not a copy, so receivers can keep it and call it directly.
     */
    public CameraController controller;

    /**
     * Hands the ready camera controller to whoever listens for it.
     */
    public CameraControlReadySignal(CameraController controller) {
        this.controller = controller;
    }
}
