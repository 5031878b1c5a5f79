package com.renlevex.visiomoveessential.internal.math;

/**
 * Compares doubles within a tolerance.
 */
public class DoubleComparator {
    /**
     * @return true when a and b differ by no more than epsilon
     */
    public static boolean almostEqual(double a, double b, double epsilon) {
        // The bound is inclusive: 1.0 and 1.1 with epsilon 0.2 are equal. Any NaN operand gives
        // false.
        return Math.abs(a - b) <= epsilon;
    }
}
