// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIEnginePostDrawCallbackRefPtr {
    VgIEnginePostDrawCallback ptr;

    public VgIEnginePostDrawCallbackRefPtr(VgIEnginePostDrawCallback callback) {
        ptr = callback;
    }

    public void set(VgIEnginePostDrawCallback callback) {
        ptr = callback;
    }
}
