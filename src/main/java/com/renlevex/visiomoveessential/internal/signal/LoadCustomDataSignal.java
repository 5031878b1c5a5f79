package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * Carries a key/value pair of custom data to load for the given map descriptor.
 */
@Signal(name = "LoadCustomData")
public class LoadCustomDataSignal extends AbstractSignal {
    public BundlePaths loader;
    public VMEMapDescriptor mapDescriptor;
    public String customKey;
    public String customValue;

    public LoadCustomDataSignal(BundlePaths loader, VMEMapDescriptor mapDescriptor, String customKey, String customValue) {
        this.loader = loader;
        this.mapDescriptor = mapDescriptor;
        this.customKey = customKey;
        this.customValue = customValue;
    }
}
