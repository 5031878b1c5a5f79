// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A layer of the map (a floor or the outside), at an altitude, offset by its position. */
class VgLayer extends VgSpatial {
    final String name;
    final double altitude;
    boolean hostedVisible = true;
    float alpha = 1.0f;
    float lodFactor = 1.0f;
    float loadFactor = 1.0f;

    VgLayer(VgIEngine engine, String name, double altitude) {
        super(engine);
        this.name = name;
        this.altitude = altitude;
    }

    @Override
    void applyAlpha(float value) {
        alpha = value;
        engine.requestFrame();
    }
}
