// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgINavigationRefPtr {
    VgINavigation ptr;

    VgINavigationRefPtr(VgINavigation navigation) {
        ptr = navigation;
    }

    public static VgINavigationRefPtr getNull() {
        return new VgINavigationRefPtr(null);
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgINavigation navigation) {
        ptr = navigation;
    }

    public VgINavigation get() {
        return ptr;
    }

    public long getNumInstructions() {
        return ptr.instructions.size();
    }

    /** The instruction at the index; the empty reference past the last one. */
    public VgINavigationInstructionConstRefPtr getInstruction(long index) {
        return new VgINavigationInstructionConstRefPtr(index >= 0 && index < ptr.instructions.size()
                ? ptr.instructions.get((int) index) : null);
    }

    public void addListener(VgINavigationListenerRefPtr listener) {
        if (listener.ptr != null && !ptr.listeners.contains(listener.ptr)) {
            ptr.listeners.add(listener.ptr);
        }
    }

    public void removeListener(VgINavigationListenerRefPtr listener) {
        ptr.listeners.remove(listener.ptr);
    }

    public void updateCurrentPosition(VgPosition position, double time) {
        ptr.updateCurrentPosition(position, time);
    }

    /** Metres from the last updated position to the route; 0 without a navigation. */
    public double getDistanceFromRoute() {
        return ptr != null ? ptr.distanceFromRoute : 0;
    }

    public VgINavigationRequestParameters getRequestParameters() {
        return ptr.parameters;
    }
}
