// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Moves a vector channel (position or local scale) from a start to an end value. */
public class VgVectorInterpolationFunctorDescriptor extends VgFunctorDescriptor {
    float startTime;
    float endTime;
    VgPosition startPosition = new VgPosition();
    VgPosition endPosition = new VgPosition();
    boolean cubic;

    VgVectorInterpolationFunctorDescriptor() {
    }

    public static VgVectorInterpolationFunctorDescriptorRefPtr create() {
        return new VgVectorInterpolationFunctorDescriptorRefPtr(new VgVectorInterpolationFunctorDescriptor());
    }

    @Override
    void applyEnd(VgSpatial target, String channel) {
        if (VgAnimationChannels.POSITION.equals(channel)) {
            target.applyPosition(endPosition);
        } else if (VgAnimationChannels.LOCAL_SCALE.equals(channel)) {
            target.applyScale(endPosition.x);
        }
    }
}
