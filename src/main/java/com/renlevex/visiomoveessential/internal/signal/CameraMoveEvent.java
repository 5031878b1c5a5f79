package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMESceneContext;

/**
 * Explore signal
 * <p>
 * Sent when an accepted camera request moves the camera: the view mode and scene to show, and
 * how to get there.
 */
@Signal(name = "Explore")
public class CameraMoveEvent extends AbstractSignal {
    public VMEViewMode viewMode;
    /**
     * The scene to show; it is carried even when cameraUpdate is null.
     */
    public VMESceneContext sceneContext;
    /**
     * Null for scene updates.
     */
    public VMECameraUpdate cameraUpdate;
    public boolean animated;
    /**
     * Whether a camera update comes with the move.
     */
    public boolean enabled;
    /**
     * Seconds; zero means the receiver's default.
     */
    public float duration;
    public VMEAnimationCallback callback;
    public VMECameraMoveReason moveReason;

    /**
     * Arguments are stored as given. The two booleans sit side by side, so callers must pass
     * animated before enabled.
     */
    public CameraMoveEvent(VMEViewMode viewMode, VMESceneContext sceneContext, VMECameraUpdate cameraUpdate,
                           boolean animated, boolean enabled, float duration, VMEAnimationCallback callback,
                           VMECameraMoveReason moveReason) {
        this.viewMode = viewMode;
        this.sceneContext = sceneContext;
        this.cameraUpdate = cameraUpdate;
        this.animated = animated;
        this.enabled = enabled;
        // Stored unchanged; the receiver replaces a zero with its default.
        this.duration = duration;
        this.callback = callback;
        this.moveReason = moveReason;
    }
}
