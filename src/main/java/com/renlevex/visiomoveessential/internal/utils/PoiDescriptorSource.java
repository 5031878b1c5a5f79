package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgPOIDescriptor;

/**
 * Reads place descriptions from the map module of the engine.
 */
public class PoiDescriptorSource {
    private VgIMapModule mapModule;

    public PoiDescriptorSource(VgIMapModule mapModule) {
        this.mapModule = mapModule;
    }

    /**
     * @return a new description of the place, or null when the map has no place of that id (or
     *         no map module)
     */
    public VgPOIDescriptor queryDescriptor(String placeId) {
        // A null id or module returns early, so the engine is never queried with them.
        if (mapModule == null || placeId == null) {
            return null;
        }
        // Each query gets a new descriptor for the engine to fill. It is returned only when the
        // query succeeds.
        VgPOIDescriptor descriptor = new VgPOIDescriptor();
        return mapModule.queryPOIDescriptor(placeId, descriptor) ? descriptor : null;
    }
}
