// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * Offsets a vector channel by base + vector * sin(phase), the phase running from its start to its
 * end value. It changes nothing lasting: the offset ends where the phase ends.
 */
public class VgSinusoidalVectorOffsetFunctorDescriptor extends VgFunctorDescriptor {
    double startPhase;
    double endPhase;
    float[] baseVector = new float[3];
    float[] vector = new float[3];

    VgSinusoidalVectorOffsetFunctorDescriptor() {
    }

    public static VgSinusoidalVectorOffsetFunctorDescriptorRefPtr create() {
        return new VgSinusoidalVectorOffsetFunctorDescriptorRefPtr(new VgSinusoidalVectorOffsetFunctorDescriptor());
    }

    @Override
    void applyEnd(VgSpatial target, String channel) {
    }
}
