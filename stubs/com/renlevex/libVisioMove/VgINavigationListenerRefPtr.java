// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgINavigationListenerRefPtr {
    VgINavigationListener ptr;

    public VgINavigationListenerRefPtr(VgINavigationListener listener) {
        ptr = listener;
    }

    public void set(VgINavigationListener listener) {
        ptr = listener;
    }
}
