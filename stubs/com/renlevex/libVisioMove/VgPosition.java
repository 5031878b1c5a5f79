// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * A position. With a null reference system (the engine's own) x is the longitude and y the
 * latitude in degrees, and z the altitude in metres above the base of the layer.
 */
public class VgPosition {
    double x;
    double y;
    double z;
    final VgSRSConstRefPtr srs = new VgSRSConstRefPtr();

    public VgPosition() {
    }

    public VgPosition(VgPosition other) {
        this(other.x, other.y, other.z);
        srs.set(other.srs.name);
    }

    public VgPosition(double xOrLongitude, double yOrLatitude, double zOrAltitude) {
        x = xOrLongitude;
        y = yOrLatitude;
        z = zOrAltitude;
    }

    public double getMXOrLongitude() {
        return x;
    }

    public void setMXOrLongitude(double value) {
        x = value;
    }

    public double getMYOrLatitude() {
        return y;
    }

    public void setMYOrLatitude(double value) {
        y = value;
    }

    public double getMZOrAltitude() {
        return z;
    }

    public void setMZOrAltitude(double value) {
        z = value;
    }

    public VgSRSConstRefPtr getMSRS() {
        return srs;
    }
}
