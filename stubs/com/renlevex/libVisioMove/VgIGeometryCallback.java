// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Told when the point it listens to is tapped. */
public abstract class VgIGeometryCallback {
    public VgIGeometryCallback() {
    }

    public abstract void handleGeometryEvent(VgIGeometryEvent event);
}
