// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIAnimationCallbackRefPtr {
    VgIAnimationCallback ptr;

    public VgIAnimationCallbackRefPtr(VgIAnimationCallback callback) {
        ptr = callback;
    }

    public static VgIAnimationCallbackRefPtr getNull() {
        return new VgIAnimationCallbackRefPtr(null);
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgIAnimationCallback callback) {
        ptr = callback;
    }
}
