// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public enum VgAnchorMode {
    eVgTopLeft, eVgTopCenter, eVgTopRight, eVgCenterLeft, eVgCenter, eVgCenterRight, eVgBottomLeft, eVgBottomCenter, eVgBottomRight
}
