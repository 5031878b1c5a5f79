// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgPointDescriptorRefPtr {
    VgPointDescriptor ptr;

    VgPointDescriptorRefPtr(VgPointDescriptor descriptor) {
        ptr = descriptor;
    }

    public void set(VgPointDescriptor descriptor) {
        ptr = descriptor;
    }

    public void setMID(String id) {
        ptr.id = id;
    }

    public void setMPosition(VgPosition position) {
        ptr.position = new VgPosition(position);
    }

    public void setMAnchorPosition(VgAnchorMode anchor) {
        ptr.anchor = anchor;
    }

    public void setMAltitudeMode(VgAltitudeMode mode) {
        ptr.altitudeMode = mode;
    }

    public void setMDrawOnTop(boolean drawOnTop) {
        ptr.drawOnTop = drawOnTop;
    }

    public void setMZIndex(int zIndex) {
        ptr.zIndex = zIndex;
    }

    public void setMGeometryConstantSizeDistance(float distance) {
        ptr.constantSizeDistance = distance;
    }

    public void setMScale(float scale) {
        ptr.scale = scale;
    }

    public void setMVisibilityRampStartVisible(double distance) {
        ptr.visibilityRamp[0] = distance;
    }

    public void setMVisibilityRampFullyVisible(double distance) {
        ptr.visibilityRamp[1] = distance;
    }

    public void setMVisibilityRampStartInvisible(double distance) {
        ptr.visibilityRamp[2] = distance;
    }

    public void setMVisibilityRampFullyInvisible(double distance) {
        ptr.visibilityRamp[3] = distance;
    }

    public void setMHeadingOrientationType(VgOrientationType type) {
        ptr.orientationTypes[0] = type;
    }

    public void setMPitchOrientationType(VgOrientationType type) {
        ptr.orientationTypes[1] = type;
    }

    public void setMRollOrientationType(VgOrientationType type) {
        ptr.orientationTypes[2] = type;
    }

    public void setMHeading(double heading) {
        ptr.heading = heading;
    }

    public VgMarkerDescriptorVector getMMarkerDescriptors() {
        return ptr.markers;
    }
}
