package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * Carries the bundle paths, the map descriptor, the map id and the map title of a map whose custom
 * data must be loaded.
 */
@Signal(name = "LoadCustomData")
public class LoadCustomDataSignal extends AbstractSignal {
    public BundlePaths bundlePaths;
    public VMEMapDescriptor mapDescriptor;
    public String mapId;
    public String mapTitle;

    public LoadCustomDataSignal(BundlePaths bundlePaths, VMEMapDescriptor mapDescriptor, String mapId, String mapTitle) {
        this.bundlePaths = bundlePaths;
        this.mapDescriptor = mapDescriptor;
        this.mapId = mapId;
        this.mapTitle = mapTitle;
    }
}
