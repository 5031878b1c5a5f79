// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgINavigationModule {
    VgINavigationModule() {
    }

    /** The navigation that follows the route; empty for an empty route. */
    public VgINavigationRefPtr computeNavigationDirect(VgIRouteRefPtr route, VgINavigationRequestParameters parameters) {
        return new VgINavigationRefPtr(route.isValid() ? new VgINavigation(route.ptr, parameters) : null);
    }
}
