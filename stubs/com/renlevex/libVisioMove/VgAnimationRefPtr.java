// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgAnimationRefPtr {
    final VgAnimation ptr;

    VgAnimationRefPtr(VgAnimation animation) {
        ptr = animation;
    }

    public static VgAnimationRefPtr getNull() {
        return new VgAnimationRefPtr(null);
    }

    public boolean isValid() {
        return ptr != null;
    }

    public boolean isPlaying() {
        return ptr != null && ptr.playing;
    }

    /** Plays the animation: the next frame applies its end values and calls its callback. */
    public void start() {
        ptr.start();
    }

    /** Stops the animation where it is, without calling its callback. */
    public void stop() {
        ptr.stop();
    }
}
