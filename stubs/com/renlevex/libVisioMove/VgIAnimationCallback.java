// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Called when an animation has played to its end (not when it is stopped). */
public abstract class VgIAnimationCallback {
    public VgIAnimationCallback() {
    }

    public abstract void onFinish(VgAnimationRefPtr animation);
}
