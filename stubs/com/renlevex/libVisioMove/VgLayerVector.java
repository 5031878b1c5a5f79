// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgLayerVector {
    final List<VgLayerRefPtr> items = new ArrayList<>();

    VgLayerVector() {
    }

    public long size() {
        return items.size();
    }

    public VgLayerRefPtr get(int index) {
        return items.get(index);
    }
}
