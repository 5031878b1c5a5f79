// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** The context of a drawn frame, given to post-draw callbacks. */
public class VgIEngineContext {
    VgIEngineContext() {
    }
}
