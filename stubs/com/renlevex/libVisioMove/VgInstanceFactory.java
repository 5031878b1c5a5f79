// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Makes points and animations from their descriptors. */
public class VgInstanceFactory {
    private final VgIEngine engine;

    VgInstanceFactory(VgIEngine engine) {
        this.engine = engine;
    }

    public VgPointRefPtr instantiate(VgPointDescriptorRefPtr descriptor) {
        VgPoint point = new VgPoint(engine, descriptor.ptr);
        engine.points.add(point);
        engine.requestFrame();
        return new VgPointRefPtr(point);
    }

    public VgAnimationRefPtr instantiate(VgAnimationDescriptorRefPtr descriptor) {
        return new VgAnimationRefPtr(new VgAnimation(engine, descriptor.ptr));
    }
}
