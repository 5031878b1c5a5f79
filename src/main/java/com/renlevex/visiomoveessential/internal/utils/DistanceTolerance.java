package com.renlevex.visiomoveessential.internal.utils;

/**
 * Tolerance below which two camera values (pitch, distance) count as equal.
 */
public class DistanceTolerance {
    public static final double EPSILON = 1e-6;
}
