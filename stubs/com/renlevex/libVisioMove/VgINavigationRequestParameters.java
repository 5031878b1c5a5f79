// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** How a navigation was asked for. */
public class VgINavigationRequestParameters {
    boolean mergeFloorChangeInstructions;

    public VgINavigationRequestParameters() {
    }

    public boolean getMMergeFloorChangeInstructions() {
        return mergeFloorChangeInstructions;
    }
}
