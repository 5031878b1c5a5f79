// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgFloatInterpolationFunctorDescriptorRefPtr {
    final VgFloatInterpolationFunctorDescriptor ptr;

    VgFloatInterpolationFunctorDescriptorRefPtr(VgFloatInterpolationFunctorDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMStartValue(float value) {
        ptr.startValue = value;
    }

    public void setMEndValue(float value) {
        ptr.endValue = value;
    }

    public void setMStartTime(float seconds) {
        ptr.startTime = seconds;
    }

    public void setMEndTime(float seconds) {
        ptr.endTime = seconds;
    }
}
