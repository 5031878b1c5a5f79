// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgQuaternionInterpolationFunctorDescriptorRefPtr {
    final VgQuaternionInterpolationFunctorDescriptor ptr;

    VgQuaternionInterpolationFunctorDescriptorRefPtr(VgQuaternionInterpolationFunctorDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMCubic(boolean cubic) {
        ptr.cubic = cubic;
    }

    public VgOrientation getMStartOrientation() {
        return ptr.startOrientation;
    }

    public VgOrientation getMEndOrientation() {
        return ptr.endOrientation;
    }
}
