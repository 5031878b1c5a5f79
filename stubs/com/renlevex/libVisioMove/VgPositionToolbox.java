// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * Position arithmetic on a local flat earth: east and north offsets in metres around a position.
 */
public class VgPositionToolbox {
    static final double METRES_PER_DEGREE = 6371008.8 * Math.PI / 180.0;

    /** Positions are kept geographic, so converting to the geographic system keeps the values. */
    public void geoConvert(VgPosition position, VgSRSConstRefPtr srs) {
        position.srs.set(srs != null ? srs.name : null);
    }

    /**
     * The position reached after distance metres towards heading (degrees clockwise from north)
     * and pitch (degrees, negative downwards).
     */
    public VgPosition offsetPosition(VgPosition position, double heading, double pitch, double distance) {
        double horizontal = distance * Math.cos(Math.toRadians(pitch));
        return moved(position, horizontal * Math.sin(Math.toRadians(heading)),
                horizontal * Math.cos(Math.toRadians(heading)), distance * Math.sin(Math.toRadians(pitch)));
    }

    static double east(VgPosition from, VgPosition to) {
        return (to.x - from.x) * METRES_PER_DEGREE * Math.cos(Math.toRadians((from.y + to.y) / 2));
    }

    static double north(VgPosition from, VgPosition to) {
        return (to.y - from.y) * METRES_PER_DEGREE;
    }

    /** Distance in metres between two positions, altitude included. */
    static double distance(VgPosition a, VgPosition b) {
        return Math.sqrt(Math.pow(east(a, b), 2) + Math.pow(north(a, b), 2) + Math.pow(b.z - a.z, 2));
    }

    /** The position of the segment from a to b nearest to p, on the ground plane. */
    static VgPosition nearestOnSegment(VgPosition p, VgPosition a, VgPosition b) {
        double bx = east(a, b);
        double by = north(a, b);
        double length = bx * bx + by * by;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, (east(a, p) * bx + north(a, p) * by) / length));
        return moved(a, t * bx, t * by, t * (b.z - a.z));
    }

    /** Horizontal distance in metres. */
    static double groundDistance(VgPosition a, VgPosition b) {
        return Math.hypot(east(a, b), north(a, b));
    }

    static VgPosition moved(VgPosition position, double east, double north, double up) {
        return new VgPosition(
                position.x + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(position.y))),
                position.y + north / METRES_PER_DEGREE,
                position.z + up);
    }
}
