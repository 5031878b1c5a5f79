// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIRouteRefPtr {
    VgIRoute ptr;

    VgIRouteRefPtr(VgIRoute route) {
        ptr = route;
    }

    public static VgIRouteRefPtr getNull() {
        return new VgIRouteRefPtr(null);
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgIRoute route) {
        ptr = route;
    }

    public VgIRoute get() {
        return ptr;
    }
}
