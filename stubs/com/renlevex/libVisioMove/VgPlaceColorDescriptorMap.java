// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

public class VgPlaceColorDescriptorMap {
    final Map<String, VgPlaceColorDescriptor> items = new LinkedHashMap<>();

    public VgPlaceColorDescriptorMap() {
    }

    public void set(String placeId, VgPlaceColorDescriptor colors) {
        items.put(placeId, colors);
    }
}
