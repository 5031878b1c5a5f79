// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIconMarkerDescriptorRefPtr {
    final VgIconMarkerDescriptor ptr;

    VgIconMarkerDescriptorRefPtr(VgIconMarkerDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMIcon(VgITextureRefPtr icon) {
        ptr.icon = icon;
    }
}
