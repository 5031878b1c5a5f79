// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Colours of a polygon place: its top and its sides. */
public class VgPlaceColorDescriptor {
    VgColor topColor;
    VgColor bottomColor;

    public VgPlaceColorDescriptor() {
    }

    public void setMTopColor(VgColor color) {
        topColor = color;
    }

    public void setMBottomColor(VgColor color) {
        bottomColor = color;
    }
}
