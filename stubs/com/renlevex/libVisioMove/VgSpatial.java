// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.HashMap;
import java.util.Map;

/** Something in the scene that has a position and named animations: a layer, a point or the camera. */
abstract class VgSpatial {
    final VgIEngine engine;
    VgPosition position = new VgPosition();
    boolean visible = true;
    final Map<String, VgAnimation> animations = new HashMap<>();

    VgSpatial(VgIEngine engine) {
        this.engine = engine;
    }

    VgAnimationRefPtr editAnimation(String name) {
        return new VgAnimationRefPtr(animations.get(name));
    }

    /** Binds the animation under the name; an empty reference only unbinds the previous one. */
    void setAnimation(String name, VgAnimationRefPtr animation) {
        VgAnimation previous = animations.remove(name);
        if (previous != null) {
            previous.targets.remove(this);
        }
        if (animation != null && animation.isValid()) {
            animations.put(name, animation.ptr);
            animation.ptr.targets.add(this);
        }
    }

    void applyPosition(VgPosition value) {
        position = new VgPosition(value);
        engine.requestFrame();
    }

    void applyOrientation(VgOrientation value) {
    }

    void applyScale(double ratio) {
    }

    void applyAlpha(float value) {
    }
}
