// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Versions of the engine: the data version it reads and the oldest data version it still reads. */
public class VgILicenseManager {
    public static String staticGetVersion() {
        return "2.2.0";
    }

    public static String staticGetMinimumDataSDKVersion() {
        return "2.1.3";
    }
}
