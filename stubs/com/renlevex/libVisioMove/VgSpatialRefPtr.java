// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Reference to a layer or a point. */
public class VgSpatialRefPtr {
    final VgSpatial ptr;

    VgSpatialRefPtr(VgSpatial spatial) {
        ptr = spatial;
    }

    public VgSpatialRefPtr(VgLayerRefPtr layer) {
        ptr = layer.ptr;
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void setVisible(boolean visible) {
        ptr.visible = visible;
        ptr.engine.requestFrame();
    }

    public VgPoint asPoint() {
        return ptr instanceof VgPoint ? (VgPoint) ptr : null;
    }
}
