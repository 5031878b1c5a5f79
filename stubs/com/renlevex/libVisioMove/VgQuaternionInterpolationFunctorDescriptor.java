// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Turns the orientation channel from a start to an end orientation. */
public class VgQuaternionInterpolationFunctorDescriptor extends VgFunctorDescriptor {
    boolean cubic;
    final VgOrientation startOrientation = new VgOrientation();
    final VgOrientation endOrientation = new VgOrientation();

    VgQuaternionInterpolationFunctorDescriptor() {
    }

    public static VgQuaternionInterpolationFunctorDescriptorRefPtr create() {
        return new VgQuaternionInterpolationFunctorDescriptorRefPtr(new VgQuaternionInterpolationFunctorDescriptor());
    }

    @Override
    void applyEnd(VgSpatial target, String channel) {
        if (VgAnimationChannels.ORIENTATION.equals(channel)) {
            target.applyOrientation(endOrientation);
        }
    }
}
