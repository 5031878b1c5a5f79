package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * BundleReady signal
 * <p>
 * Sent when the files of a map bundle are in place, with their paths and the map they describe.
 */
@Signal(name = "BundleReady")
public class BundleReadySignal extends AbstractSignal {
    private BundlePaths bundlePaths;
    private VMEMapDescriptor map;
    /**
     * mapId is public and can be reassigned, unlike the paths and descriptor, which are only
     * readable through getters.
     */
    public String mapId;

    /**
     * Nothing is copied; receivers share the sender's paths and descriptor objects.
     */
    public BundleReadySignal(BundlePaths bundlePaths, VMEMapDescriptor map, String mapId) {
        this.bundlePaths = bundlePaths;
        this.map = map;
        this.mapId = mapId;
    }

    public BundlePaths getBundlePaths() {
        return bundlePaths;
    }

    public VMEMapDescriptor getMap() {
        return map;
    }
}
