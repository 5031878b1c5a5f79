// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An animation made from a descriptor. It plays from start() to the next frame, which applies the
 * end value of each channel to every target and then calls the descriptor's callback.
 */
class VgAnimation {
    final VgIEngine engine;
    final float duration;
    final VgIAnimationCallback callback;
    final Map<VgStringPair, VgFunctorDescriptor> functors;
    final List<VgSpatial> targets = new CopyOnWriteArrayList<>();
    boolean playing;

    VgAnimation(VgIEngine engine, VgAnimationDescriptor descriptor) {
        this.engine = engine;
        duration = descriptor.duration;
        callback = descriptor.callback.ptr;
        functors = new LinkedHashMap<>(descriptor.functors.items);
    }

    void start() {
        playing = true;
        if (!engine.playing.contains(this)) {
            engine.playing.add(this);
        }
        engine.requestFrame();
    }

    void stop() {
        playing = false;
        engine.playing.remove(this);
    }

    void finish() {
        stop();
        for (VgSpatial target : targets) {
            for (Map.Entry<VgStringPair, VgFunctorDescriptor> functor : functors.entrySet()) {
                functor.getValue().applyEnd(target, functor.getKey().second);
            }
        }
        if (callback != null) {
            callback.onFinish(new VgAnimationRefPtr(this));
        }
    }
}
