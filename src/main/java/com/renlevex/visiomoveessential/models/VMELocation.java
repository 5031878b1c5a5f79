package com.renlevex.visiomoveessential.models;

/**
 * A location of the user: a position, a bearing in degrees (negative when unknown) and an
 * accuracy in meters.
 */
public class VMELocation {
    private VMEPosition position;
    private double bearing;
    private double accuracy;

    /** Constructs an instance of {@code VMELocation} from a position, a bearing and an accuracy */
    public VMELocation(final VMEPosition position, final double bearing, final double accuracy) {
        this.position = position;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }

    /** Constructs an instance of {@code VMELocation} from another instance; the position is copied */
    public VMELocation(final VMELocation location) {
        // Each copy gets its own VMEPosition, but that copy shares the scene. A null location or
        // position throws NullPointerException.
        this(new VMEPosition(location.position), location.bearing, location.accuracy);
    }

    public VMEPosition getPosition() {
        return position;
    }

    public double getBearing() {
        return bearing;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
