// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Moves a number channel (the alpha of a layer) from a start to an end value. */
public class VgFloatInterpolationFunctorDescriptor extends VgFunctorDescriptor {
    float startValue;
    float endValue;
    float startTime;
    float endTime;

    VgFloatInterpolationFunctorDescriptor() {
    }

    public static VgFloatInterpolationFunctorDescriptorRefPtr create() {
        return new VgFloatInterpolationFunctorDescriptorRefPtr(new VgFloatInterpolationFunctorDescriptor());
    }

    @Override
    void applyEnd(VgSpatial target, String channel) {
        if (VgAnimationChannels.ALPHA.equals(channel)) {
            target.applyAlpha(endValue);
        }
    }
}
