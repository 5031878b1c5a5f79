package com.renlevex.visiomoveessential.internal.utils;

import android.animation.TimeInterpolator;

/**
 * Goes from the start value to the end value and back within one cycle, easing at both ends, so a
 * repeated animation loops without a jump.
 */
public class LoopInterpolator implements TimeInterpolator {
    /**
     * The value at input 1 equals the value at input 0, so restarting the cycle shows no jump.
     */
    @Override
    public float getInterpolation(float input) {
        // 0 at input 0, 1 at input 0.5, 0 again at input 1.
        return (float) ((1.0 - Math.cos(2.0 * Math.PI * input)) / 2.0);
    }
}
