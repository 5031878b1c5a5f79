// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** What a point is made from: its id, placement, look and icon markers. */
public class VgPointDescriptor {
    String id = "";
    VgPosition position = new VgPosition();
    VgAnchorMode anchor = VgAnchorMode.eVgCenter;
    VgAltitudeMode altitudeMode = VgAltitudeMode.eRelative;
    boolean drawOnTop;
    int zIndex;
    float constantSizeDistance;
    float scale = 1.0f;
    final double[] visibilityRamp = new double[4];
    final VgOrientationType[] orientationTypes = {VgOrientationType.eVgOrientationCameraFacing,
            VgOrientationType.eVgOrientationCameraFacing, VgOrientationType.eVgOrientationFixed};
    double heading;
    final VgMarkerDescriptorVector markers = new VgMarkerDescriptorVector();

    VgPointDescriptor() {
    }

    public static VgPointDescriptorRefPtr create() {
        return new VgPointDescriptorRefPtr(new VgPointDescriptor());
    }
}
