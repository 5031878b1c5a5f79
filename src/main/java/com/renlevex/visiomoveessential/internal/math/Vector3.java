package com.renlevex.visiomoveessential.internal.math;

/**
 * Three-component vector; values holds x, y and z. The operations change this vector and return
 * it, so they can be chained.
 */
public class Vector3 {
    /**
     * Shared instances. Every operation changes its receiver, so use these only as operands, or
     * copy them with copyFrom first.
     */
    public static final Vector3 X_AXIS = new Vector3(1.0, 0.0, 0.0);
    public static final Vector3 Y_AXIS = new Vector3(0.0, 1.0, 0.0);
    public static final Vector3 Z_AXIS = new Vector3(0.0, 0.0, 1.0);

    public double[] values = new double[3];

    public Vector3() {
    }

    private Vector3(double x, double y, double z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    /**
     * Takes the first three values of the array; a sensor event may carry more.
     */
    public Vector3 set(float[] array) {
        // An array with fewer than three values throws ArrayIndexOutOfBoundsException. The float
        // values widen to double.
        values[0] = array[0];
        values[1] = array[1];
        values[2] = array[2];
        return this;
    }

    public Vector3 copyFrom(Vector3 other) {
        values[0] = other.values[0];
        values[1] = other.values[1];
        values[2] = other.values[2];
        return this;
    }

    public double lengthSquared() {
        return values[0] * values[0] + values[1] * values[1] + values[2] * values[2];
    }

    public Vector3 divide(double divisor) {
        // A zero divisor gives infinities or NaN, not an exception.
        values[0] /= divisor;
        values[1] /= divisor;
        values[2] /= divisor;
        return this;
    }

    public Vector3 scale(float factor) {
        values[0] *= factor;
        values[1] *= factor;
        values[2] *= factor;
        return this;
    }

    public Vector3 add(Vector3 other) {
        values[0] += other.values[0];
        values[1] += other.values[1];
        values[2] += other.values[2];
        return this;
    }

    /**
     * A zero vector is left unchanged.
     */
    public Vector3 normalize() {
        // Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
        double length = Math.sqrt(lengthSquared());
        if (length > 0.0) {
            divide(length);
        }
        return this;
    }

    /**
     * Rotates this vector by a unit quaternion: v' = q v q*.
     */
    public Vector3 rotate(Quaternion rotation) {
        // The quaternion is stored w first, then x, y and z.
        double w = rotation.values[0];
        double qx = rotation.values[1];
        double qy = rotation.values[2];
        double qz = rotation.values[3];
        // The original components are kept because values is overwritten below. Example: the X
        // axis turned 90 degrees about Z, q = (0.7071, 0, 0, 0.7071), gives (0, 1, 0).
        double x = values[0];
        double y = values[1];
        double z = values[2];
        // t = 2 * (q.xyz x v), v' = v + w * t + q.xyz x t
        double tx = 2.0 * (qy * z - qz * y);
        double ty = 2.0 * (qz * x - qx * z);
        double tz = 2.0 * (qx * y - qy * x);
        values[0] = x + w * tx + (qy * tz - qz * ty);
        values[1] = y + w * ty + (qz * tx - qx * tz);
        values[2] = z + w * tz + (qx * ty - qy * tx);
        return this;
    }

    /**
     * Writes a x b into out and returns out; out may be one of the operands.
     */
    public static Vector3 cross(Vector3 a, Vector3 b, Vector3 out) {
        // All three go into locals before out is written, so an out that is also a or b is never
        // read half-updated.
        double x = a.values[1] * b.values[2] - a.values[2] * b.values[1];
        double y = a.values[2] * b.values[0] - a.values[0] * b.values[2];
        double z = a.values[0] * b.values[1] - a.values[1] * b.values[0];
        out.values[0] = x;
        out.values[1] = y;
        out.values[2] = z;
        return out;
    }

    /**
     * Returns a new vector holding these values, read as radians, in degrees.
     */
    public Vector3 toDegrees() {
        return new Vector3(Math.toDegrees(values[0]), Math.toDegrees(values[1]), Math.toDegrees(values[2]));
    }
}
