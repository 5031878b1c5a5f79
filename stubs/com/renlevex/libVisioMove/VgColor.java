// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A colour: red, green, blue and alpha from 0 to 1. */
public class VgColor {
    final float red;
    final float green;
    final float blue;
    final float alpha;

    public VgColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
