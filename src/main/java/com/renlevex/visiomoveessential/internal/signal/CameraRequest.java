package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

/**
 * ExploreRequest signal
 * <p>
 * Asks to move the camera, either with a camera update or with a scene update. The senders set
 * the duration, callback and move reason after construction when they have them.
 */
@Signal(name = "ExploreRequest")
public class CameraRequest extends AbstractSignal {
    public VMECameraUpdate cameraUpdate;
    public VMESceneUpdate sceneUpdate;
    public boolean animated;
    /**
     * Seconds; zero means the default duration.
     */
    public float animationDuration;
    /**
     * Null, like moveReason, until a sender assigns it; animationDuration likewise stays zero.
     */
    public VMEAnimationCallback callback;
    public VMECameraMoveReason moveReason;

    /**
     * Leaves sceneUpdate null. Receivers tell the two kinds apart by which update is non-null.
     */
    public CameraRequest(VMECameraUpdate cameraUpdate, boolean animated) {
        this.cameraUpdate = cameraUpdate;
        this.animated = animated;
    }

    /**
     * Leaves cameraUpdate null.
     */
    public CameraRequest(VMESceneUpdate sceneUpdate, boolean animated) {
        this.sceneUpdate = sceneUpdate;
        this.animated = animated;
    }
}
