// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** The module of 3D models; the stand-in's maps hold none. */
public class VgI3DModule {
    VgI3DModule() {
    }
}
