package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.models.VMECameraContext;

/**
 * Sent after a drawn frame whose camera differs from the last one reported.
 */
@Signal(name = "FrameDrawn")
public class CameraChangedEvent extends AbstractSignal {
    /**
     * Both fields hold the objects the sender passed, not copies, so later changes to them show
     * through.
     */
    public VMECameraContext context;
    public VgPosition position;

    /**
     * Carries the new camera context and the camera's ground position.
     */
    public CameraChangedEvent(VMECameraContext context, VgPosition position) {
        this.context = context;
        this.position = position;
    }
}
