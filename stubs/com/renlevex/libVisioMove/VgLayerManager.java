// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

/** The layers of the loaded map, by name, in the order of the configuration. */
public class VgLayerManager {
    final Map<String, VgLayer> layers = new LinkedHashMap<>();

    VgLayerManager() {
    }

    /** The named layer; the empty reference for an unknown or null name. */
    public VgLayerRefPtr editLayer(String name) {
        return new VgLayerRefPtr(name != null ? layers.get(name) : null);
    }

    public VgLayerVector getLayers() {
        return editLayers();
    }

    public VgLayerVector editLayers() {
        VgLayerVector result = new VgLayerVector();
        for (VgLayer layer : layers.values()) {
            result.items.add(new VgLayerRefPtr(layer));
        }
        return result;
    }
}
