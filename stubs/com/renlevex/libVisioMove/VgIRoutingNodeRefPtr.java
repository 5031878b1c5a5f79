// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A place a route can start from or lead to: a position on a layer. */
public class VgIRoutingNodeRefPtr {
    final VgPosition position;
    final String layer;

    VgIRoutingNodeRefPtr(VgPosition position, String layer) {
        this.position = position;
        this.layer = layer;
    }

    boolean isValid() {
        return position != null;
    }

    public VgPosition getRoutePosition() {
        return new VgPosition(position);
    }
}
