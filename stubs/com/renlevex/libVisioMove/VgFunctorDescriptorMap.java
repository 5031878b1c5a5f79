// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

/** The functor of each animated channel. */
public class VgFunctorDescriptorMap {
    final Map<VgStringPair, VgFunctorDescriptor> items = new LinkedHashMap<>();

    VgFunctorDescriptorMap() {
    }

    public void set(VgStringPair channel, VgFunctorDescriptorRefPtr functor) {
        items.put(channel, functor.ptr);
    }
}
