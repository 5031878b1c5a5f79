// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public enum VgOrientationType {
    eVgOrientationCameraFacing, eVgOrientationFixed, eVgOrientationFixedModulo180degrees
}
