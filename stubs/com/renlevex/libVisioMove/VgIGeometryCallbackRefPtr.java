// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIGeometryCallbackRefPtr {
    VgIGeometryCallback ptr;

    public VgIGeometryCallbackRefPtr(VgIGeometryCallback callback) {
        ptr = callback;
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgIGeometryCallback callback) {
        ptr = callback;
    }
}
