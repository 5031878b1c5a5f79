// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A camera viewpoint: position, heading (degrees from north) and pitch (degrees, negative downwards). */
public class VgIViewPoint {
    VgPosition position = new VgPosition();
    double heading;
    double pitch;

    public VgIViewPoint() {
    }

    VgIViewPoint(VgIViewPoint other) {
        position = new VgPosition(other.position);
        heading = other.heading;
        pitch = other.pitch;
    }

    public VgPosition getMPosition() {
        return position;
    }

    public void setMPosition(VgPosition value) {
        position = new VgPosition(value);
    }

    public double getMHeading() {
        return heading;
    }

    public void setMHeading(double value) {
        heading = value;
    }

    public double getMPitch() {
        return pitch;
    }

    public void setMPitch(double value) {
        pitch = value;
    }
}
