// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** An icon marker of a point: its texture. */
public class VgIconMarkerDescriptor {
    VgITextureRefPtr icon;

    VgIconMarkerDescriptor() {
    }

    public static VgIconMarkerDescriptorRefPtr create() {
        return new VgIconMarkerDescriptorRefPtr(new VgIconMarkerDescriptor());
    }
}
