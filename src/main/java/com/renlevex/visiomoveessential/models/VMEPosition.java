package com.renlevex.visiomoveessential.models;

/**
 * A geographic position, latitude and longitude in degrees and altitude in meters, in a scene of
 * the map.
 */
public class VMEPosition {
    private double latitude;
    private double longitude;
    private double altitude;
    /** The scene the position is in */
    private VMESceneContext scene;

    /** Constructs an instance of {@code VMEPosition} from its coordinates and scene */
    public VMEPosition(final double latitude, final double longitude, final double altitude,
                       final VMESceneContext scene) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        // No check is made here that the scene is non-null.
        this.scene = scene;
    }

    /** Constructs an instance of {@code VMEPosition} from another instance; the scene is shared */
    public VMEPosition(final VMEPosition position) {
        // Copies the three coordinates but shares the scene object. VMESceneContext has no
        // setters, so the sharing cannot be seen through it.
        this(position.latitude, position.longitude, position.altitude, position.scene);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public VMESceneContext getScene() {
        return scene;
    }
}
