// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Reference to any of the functor descriptors. */
public class VgFunctorDescriptorRefPtr {
    final VgFunctorDescriptor ptr;

    public VgFunctorDescriptorRefPtr(VgVectorInterpolationFunctorDescriptorRefPtr functor) {
        ptr = functor.ptr;
    }

    public VgFunctorDescriptorRefPtr(VgFloatInterpolationFunctorDescriptorRefPtr functor) {
        ptr = functor.ptr;
    }

    public VgFunctorDescriptorRefPtr(VgQuaternionInterpolationFunctorDescriptorRefPtr functor) {
        ptr = functor.ptr;
    }

    public VgFunctorDescriptorRefPtr(VgSinusoidalVectorOffsetFunctorDescriptorRefPtr functor) {
        ptr = functor.ptr;
    }
}
