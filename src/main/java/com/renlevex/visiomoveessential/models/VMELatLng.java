package com.renlevex.visiomoveessential.models;

/**
 * A latitude and a longitude in degrees.
 */
public class VMELatLng {
    private double latitude;
    private double longitude;

    public VMELatLng(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Two instances are equal when both coordinates are exactly equal */
    @Override
    public boolean equals(final Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof VMELatLng)) {
            return false;
        }
        final VMELatLng latLng = (VMELatLng) other;
        // Uses double ==, so 0.0 equals -0.0, and a NaN coordinate makes an instance unequal even
        // to itself.
        return latitude == latLng.latitude && longitude == latLng.longitude;
    }
}
