// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** One instruction: the positions it covers on its layer and the maneuver at its last position. */
class VgINavigationInstruction {
    static final String MODALITY = "pedestrian";
    final long index;
    final VgManeuverType maneuver;
    final VgPositionVector positions = new VgPositionVector();
    final String layer;
    final float height;
    final long destinationIndex;

    VgINavigationInstruction(long index, VgManeuverType maneuver, String layer, double height, long destinationIndex,
                             VgPosition... positions) {
        this.index = index;
        this.maneuver = maneuver;
        this.layer = layer;
        this.height = (float) height;
        this.destinationIndex = destinationIndex;
        for (VgPosition position : positions) {
            this.positions.add(position);
        }
    }
}
