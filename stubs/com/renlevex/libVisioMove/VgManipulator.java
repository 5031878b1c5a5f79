// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * A camera manipulator and the box the camera is kept in: longitudes and latitudes of the
 * corners, and the lowest and highest altitudes in metres.
 */
public class VgManipulator {
    private static final double MIN_ALTITUDE = 10.0;
    VgPosition min;
    VgPosition max;

    VgManipulator() {
    }

    /** Copies the box into the two positions; false when there is none yet. */
    public boolean getBoundaries(VgPosition minOut, VgPosition maxOut) {
        if (min == null) {
            return false;
        }
        minOut.x = min.x;
        minOut.y = min.y;
        minOut.z = min.z;
        maxOut.x = max.x;
        maxOut.y = max.y;
        maxOut.z = max.z;
        return true;
    }

    /**
     * The box around the positions; the lowest altitude is theirs, the highest theirs too or, with
     * autoComputeMaxAltitude, five times the box's larger side.
     */
    public boolean setBoundaries(VgPositionVector positions, boolean autoComputeMaxAltitude) {
        if (positions.isEmpty()) {
            return false;
        }
        VgPosition low = positions.min();
        VgPosition high = positions.max();
        if (autoComputeMaxAltitude) {
            double side = Math.max(VgPositionToolbox.east(low, high), VgPositionToolbox.north(low, high));
            high.z = Math.max(low.z + MIN_ALTITUDE, 5 * side);
        }
        min = low;
        max = high;
        return true;
    }

    /** The box around the positions, from the lowest camera altitude up to five times its larger side. */
    void fit(VgPositionVector positions) {
        VgPositionVector ground = new VgPositionVector();
        for (VgPosition p : positions.items) {
            ground.add(new VgPosition(p.x, p.y, MIN_ALTITUDE));
        }
        setBoundaries(ground, true);
    }
}
