// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Told by a navigation when the current instruction changes and when the position is updated. */
public abstract class VgINavigationListener {
    public VgINavigationListener() {
    }

    public abstract void notifyNewInstruction(VgINavigationConstRefPtr navigation, long index);

    public abstract void notifyPositionUpdated(VgINavigationConstRefPtr navigation, VgPosition position, double time);
}
