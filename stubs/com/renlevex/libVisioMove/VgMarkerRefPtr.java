// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgMarkerRefPtr {
    final VgMarker ptr;

    VgMarkerRefPtr(VgMarker marker) {
        ptr = marker;
    }

    public boolean isValid() {
        return ptr != null;
    }

    public VgMarker get() {
        return ptr;
    }

    public VgIconMarker asIconMarker() {
        return ptr != null ? ptr.asIconMarker() : null;
    }
}
