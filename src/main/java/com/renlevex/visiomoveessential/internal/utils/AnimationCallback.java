package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallback;
import com.renlevex.libVisioMove.VgSpatialRefPtr;

/**
 * Hides a scene object (a floor layer) once its fade-out animation has finished, so that it stays
 * visible while it fades.
 */
public class AnimationCallback extends VgIAnimationCallback {
    private VgSpatialRefPtr target;

    public AnimationCallback(VgSpatialRefPtr target) {
        this.target = target;
    }

    @Override
    public void onFinish(VgAnimationRefPtr animation) {
        // The reference may no longer hold an object when the animation ends, and then nothing is
        // hidden.
        if (target.isValid()) {
            target.setVisible(false);
        }
    }
}
