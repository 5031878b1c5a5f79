// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * Reference to a spatial reference system, named. The empty reference stands for the engine's
 * geographic system (longitude, latitude, metres).
 */
public class VgSRSConstRefPtr {
    String name;

    public static VgSRSConstRefPtr getNull() {
        return new VgSRSConstRefPtr();
    }

    public void set(String srsName) {
        name = srsName;
    }
}
