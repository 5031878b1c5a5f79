// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgITextureRefPtr {
    final VgITexture ptr;

    public VgITextureRefPtr(VgITexture texture) {
        ptr = texture;
    }

    /** True for a texture of at least one pixel. */
    public boolean isValid() {
        return ptr != null && ptr.width > 0 && ptr.height > 0;
    }
}
