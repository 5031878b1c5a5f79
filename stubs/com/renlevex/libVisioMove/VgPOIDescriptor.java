// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * A place of the map: its centre, layer, heading and bounding positions. More than one bounding
 * position makes it a polygon; a point place has its centre as only bounding position.
 */
public class VgPOIDescriptor {
    VgPosition center = new VgPosition();
    String layerName = "";
    VgPositionVector boundingPositions = new VgPositionVector();
    double heading;

    public VgPOIDescriptor() {
    }

    public VgPosition getMCenter() {
        return center;
    }

    public String getMLayerName() {
        return layerName;
    }

    public VgPositionVector getMBoundingPositions() {
        return boundingPositions;
    }

    public double getMHeading() {
        return heading;
    }
}
