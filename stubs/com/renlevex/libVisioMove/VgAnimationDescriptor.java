// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** What an animation does: its duration, loop mode, channel functors and finish callback. */
public class VgAnimationDescriptor {
    float duration;
    String loopMode = VgLoopModes.getMscNoLoop();
    VgIAnimationCallbackRefPtr callback = VgIAnimationCallbackRefPtr.getNull();
    final VgFunctorDescriptorMap functors = new VgFunctorDescriptorMap();

    VgAnimationDescriptor() {
    }

    public static VgAnimationDescriptorRefPtr create() {
        return new VgAnimationDescriptorRefPtr(new VgAnimationDescriptor());
    }
}
