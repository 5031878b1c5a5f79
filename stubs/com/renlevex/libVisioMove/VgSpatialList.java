// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

/** Query results; an index past the end gives the empty reference. */
public class VgSpatialList {
    final List<VgSpatial> items = new ArrayList<>();

    VgSpatialList() {
    }

    public long size() {
        return items.size();
    }

    public VgSpatialRefPtr get(int index) {
        return new VgSpatialRefPtr(index >= 0 && index < items.size() ? items.get(index) : null);
    }
}
