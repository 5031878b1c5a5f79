package com.renlevex.visiomoveessential.models;

/**
 * Where the camera is: its latitude and longitude (the target), its altitude, the distance from
 * the camera to the ground along the line of sight (radius), and the pitch and bearing in degrees.
 */
public class VMECameraContext {
    /**
     * May be null; equals treats two null targets as equal.
     */
    private VMELatLng target;
    private double altitude;
    private double radius;
    private double pitch;
    private double bearing;

    public VMECameraContext(final VMELatLng target, final double altitude, final double radius,
                            final double pitch, final double bearing) {
        this.target = target;
        this.altitude = altitude;
        this.radius = radius;
        this.pitch = pitch;
        this.bearing = bearing;
    }

    public VMELatLng getTarget() {
        return target;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getRadius() {
        return radius;
    }

    public double getPitch() {
        return pitch;
    }

    public double getBearing() {
        return bearing;
    }

    /** Two instances are equal when the targets are equal and every value is exactly equal */
    @Override
    public boolean equals(final Object other) {
        // A null argument is not an instance of this class, so it gives false.
        if (!(other instanceof VMECameraContext)) {
            return false;
        }
        final VMECameraContext context = (VMECameraContext) other;
        // Doubles are compared with ==, so 0.0 equals -0.0 and a NaN value never equals itself.
        return (null == target ? null == context.target : target.equals(context.target))
                && altitude == context.altitude
                && radius == context.radius
                && pitch == context.pitch
                && bearing == context.bearing;
    }
}
