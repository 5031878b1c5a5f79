// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A marker drawn at a point. */
public class VgMarker {
    VgMarker() {
    }

    public VgIconMarker asIconMarker() {
        return this instanceof VgIconMarker ? (VgIconMarker) this : null;
    }
}
