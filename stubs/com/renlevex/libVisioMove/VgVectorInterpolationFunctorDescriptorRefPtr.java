// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgVectorInterpolationFunctorDescriptorRefPtr {
    final VgVectorInterpolationFunctorDescriptor ptr;

    VgVectorInterpolationFunctorDescriptorRefPtr(VgVectorInterpolationFunctorDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMStartTime(float seconds) {
        ptr.startTime = seconds;
    }

    public void setMEndTime(float seconds) {
        ptr.endTime = seconds;
    }

    public void setMStartPosition(VgPosition position) {
        ptr.startPosition = new VgPosition(position);
    }

    public void setMEndPosition(VgPosition position) {
        ptr.endPosition = new VgPosition(position);
    }

    public void setMCubic(boolean cubic) {
        ptr.cubic = cubic;
    }
}
