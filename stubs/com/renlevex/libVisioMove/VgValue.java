// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A channel value; empty when the channel holds no number. */
public class VgValue {
    private final Float value;

    VgValue(Float value) {
        this.value = value;
    }

    public boolean getFloat(float[] out) {
        if (value == null) {
            return false;
        }
        out[0] = value;
        return true;
    }
}
