// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Called after each drawn frame. */
public abstract class VgIEnginePostDrawCallback {
    public VgIEnginePostDrawCallback() {
    }

    public abstract void postDraw(VgIEngineContext context);
}
