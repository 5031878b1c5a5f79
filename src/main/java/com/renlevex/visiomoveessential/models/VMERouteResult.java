package com.renlevex.visiomoveessential.models;

/**
 * The result of a route computation, handed to the route callback and the life cycle listener.
 */
public class VMERouteResult {
    private final double length;

    public VMERouteResult(double length) {
        // Stored as given. Nothing here rejects negative or NaN lengths.
        this.length = length;
    }

    /** Returns the length of the route, in metres */
    public double getLength() {
        return length;
    }
}
