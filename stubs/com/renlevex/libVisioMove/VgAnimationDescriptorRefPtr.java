// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgAnimationDescriptorRefPtr {
    VgAnimationDescriptor ptr;

    VgAnimationDescriptorRefPtr(VgAnimationDescriptor descriptor) {
        ptr = descriptor;
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgAnimationDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMDuration(float seconds) {
        ptr.duration = seconds;
    }

    public void setMLoopMode(String loopMode) {
        ptr.loopMode = loopMode;
    }

    public void setMCallback(VgIAnimationCallbackRefPtr callback) {
        ptr.callback = callback;
    }

    public VgFunctorDescriptorMap getMFunctorDescriptors() {
        return ptr.functors;
    }
}
