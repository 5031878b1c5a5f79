// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgMarkerDescriptorVector {
    final List<VgIconMarkerDescriptor> items = new ArrayList<>();

    VgMarkerDescriptorVector() {
    }

    public void add(VgMarkerDescriptorRefPtr marker) {
        items.add(marker.ptr);
    }
}
