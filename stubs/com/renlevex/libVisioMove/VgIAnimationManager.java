// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIAnimationManager {
    private final VgIEngine engine;

    VgIAnimationManager(VgIEngine engine) {
        this.engine = engine;
    }

    /** Makes the animation move the camera, in place of the previous camera animation. */
    public void setCameraAnimation(VgAnimationRefPtr animation) {
        engine.camera.setAnimation("camera", animation);
    }
}
