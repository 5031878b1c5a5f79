// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgMarkerDescriptorRefPtr {
    final VgIconMarkerDescriptor ptr;

    public VgMarkerDescriptorRefPtr(VgIconMarkerDescriptorRefPtr iconMarker) {
        ptr = iconMarker.ptr;
    }
}
