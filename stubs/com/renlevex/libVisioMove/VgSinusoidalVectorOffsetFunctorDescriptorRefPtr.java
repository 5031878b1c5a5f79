// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptorRefPtr {
    final VgSinusoidalVectorOffsetFunctorDescriptor ptr;

    VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(VgSinusoidalVectorOffsetFunctorDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMStartPhase(double phase) {
        ptr.startPhase = phase;
    }

    public void setMEndPhase(double phase) {
        ptr.endPhase = phase;
    }

    public void setMBaseVector(float[] vector) {
        ptr.baseVector = vector.clone();
    }

    public void setMVector(float[] vector) {
        ptr.vector = vector.clone();
    }
}
