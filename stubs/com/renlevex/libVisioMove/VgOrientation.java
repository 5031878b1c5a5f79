// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Azimuth, pitch and roll in degrees. */
public class VgOrientation {
    float azimuth;
    float pitch;
    float roll;

    public VgOrientation() {
    }

    public void setMAzimuth(float value) {
        azimuth = value;
    }

    public void setMPitch(float value) {
        pitch = value;
    }

    public void setMRoll(float value) {
        roll = value;
    }
}
