package com.renlevex.visiomoveessential.internal.math;

/**
 * Rotation quaternion; values holds w, x, y and z, in that order. A new quaternion is the identity.
 */
public class Quaternion {

    /**
     * Euler angle conventions.
     */
    public static class Euler {
        /**
         * Order in which the Euler rotations are applied. cEO_ZXY is R = Rz(a) * Rx(b) * Ry(c),
         * and the angles come out as (a, b, c): about z first.
         */
        public enum Order {
            cEO_ZXY
        }
    }

    /**
     * w = 1 with x, y, z = 0 is the identity rotation.
     */
    public double[] values = new double[] { 1.0, 0.0, 0.0, 0.0 };

    public Quaternion() {
    }

    public Quaternion copy() {
        Quaternion result = new Quaternion();
        System.arraycopy(values, 0, result.values, 0, 4);
        return result;
    }

    /**
     * Changes this quaternion in place. Scaling by -1 keeps the same rotation, since q and -q are
     * equal rotations.
     */
    public Quaternion scale(double factor) {
        for (int i = 0; i < 4; i++) {
            values[i] *= factor;
        }
        return this;
    }

    /**
     * A zero quaternion is left unchanged.
     */
    public Quaternion normalize() {
        // Returns this for chaining.
        double length = Math.sqrt(dot(this, this));
        if (length > 0.0) {
            scale(1.0 / length);
        }
        return this;
    }

    /**
     * Sets the rotation of angle radians about a unit axis.
     */
    public Quaternion setRotation(Vector3 axis, double angle) {
        // The quaternion uses half the angle: 90 degrees about z gives w = cos 45° ≈ 0.7071 and z
        // ≈ 0.7071. A non-unit axis gives a non-unit quaternion.
        double s = Math.sin(angle / 2.0);
        values[0] = Math.cos(angle / 2.0);
        values[1] = axis.values[0] * s;
        values[2] = axis.values[1] * s;
        values[3] = axis.values[2] * s;
        return this;
    }

    /**
     * Sets the rotation that a rotation matrix describes.
     */
    public Quaternion setFromMatrix(Matrix3 matrix) {
        double[] m = matrix.values;
        double m00 = m[0], m01 = m[1], m02 = m[2];
        double m10 = m[3], m11 = m[4], m12 = m[5];
        double m20 = m[6], m21 = m[7], m22 = m[8];
        double trace = m00 + m11 + m22;
        double s;
        // The largest of the four candidates is computed from the diagonal, which keeps the
        // division away from zero.
        if (trace > 0.0) {
            // Here s = 4w. The identity has trace 3, so s = 4, w = 1, and x, y, z are 0.
            s = Math.sqrt(trace + 1.0) * 2.0;
            values[0] = s / 4.0;
            values[1] = (m21 - m12) / s;
            values[2] = (m02 - m20) / s;
            values[3] = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            s = Math.sqrt(1.0 + m00 - m11 - m22) * 2.0;
            values[0] = (m21 - m12) / s;
            values[1] = s / 4.0;
            values[2] = (m01 + m10) / s;
            values[3] = (m02 + m20) / s;
        } else if (m11 > m22) {
            s = Math.sqrt(1.0 + m11 - m00 - m22) * 2.0;
            values[0] = (m02 - m20) / s;
            values[1] = (m01 + m10) / s;
            values[2] = s / 4.0;
            values[3] = (m12 + m21) / s;
        } else {
            s = Math.sqrt(1.0 + m22 - m00 - m11) * 2.0;
            values[0] = (m10 - m01) / s;
            values[1] = (m02 + m20) / s;
            values[2] = (m12 + m21) / s;
            values[3] = s / 4.0;
        }
        return this;
    }

    /**
     * Spherical interpolation along the shorter arc: t = 0 gives from, t = 1 gives to.
     *
     * @return a new quaternion; the operands are not changed
     */
    public static Quaternion interpolate(Quaternion from, Quaternion to, double t) {
        Quaternion end = to.copy();
        double cosTheta = dot(from, end);
        // Since q and -q are the same rotation, flipping to a non-negative dot product takes the
        // shorter arc.
        if (cosTheta < 0.0) {
            end.scale(-1.0);
            cosTheta = -cosTheta;
        }
        double weightFrom;
        double weightTo;
        // 0.9995 is cos θ for θ ≈ 0.0316 rad, about 1.8 degrees.
        if (cosTheta > 0.9995) {
            // Nearly equal rotations: a linear blend avoids dividing by sin(theta) close to 0.
            weightFrom = 1.0 - t;
            weightTo = t;
        } else {
            double theta = Math.acos(cosTheta);
            double sinTheta = Math.sin(theta);
            weightFrom = Math.sin((1.0 - t) * theta) / sinTheta;
            weightTo = Math.sin(t * theta) / sinTheta;
        }
        Quaternion result = new Quaternion();
        for (int i = 0; i < 4; i++) {
            result.values[i] = weightFrom * from.values[i] + weightTo * end.values[i];
        }
        // Normalizing corrects the length lost by the linear blend.
        return result.normalize();
    }

    /**
     * Writes the Euler angles of this rotation, in radians, into out. This quaternion is
     * normalized first.
     *
     * @return out
     */
    public Vector3 toEuler(Vector3 out, Euler.Order order) {
        // This changes this quaternion itself, not a copy.
        normalize();
        double w = values[0], x = values[1], y = values[2], z = values[3];
        double r00 = 1.0 - 2.0 * (y * y + z * z);
        double r01 = 2.0 * (x * y - w * z);
        double r10 = 2.0 * (x * y + w * z);
        double r11 = 1.0 - 2.0 * (x * x + z * z);
        double r20 = 2.0 * (x * z - w * y);
        double r21 = 2.0 * (y * z + w * x);
        double r22 = 1.0 - 2.0 * (x * x + y * y);
        switch (order) {
            case cEO_ZXY:
                // R = Rz(a) Rx(b) Ry(c) has r21 = sin(b), r01 = -sin(a)cos(b), r11 = cos(a)cos(b),
                // r20 = -cos(b)sin(c), r22 = cos(b)cos(c).
                double sinB = Math.max(-1.0, Math.min(1.0, r21));
                out.values[1] = Math.asin(sinB);
                // |sin b| this close to 1 means b is within a fraction of a degree of ±90 degrees.
                if (Math.abs(sinB) < 0.999999) {
                    out.values[0] = Math.atan2(-r01, r11);
                    out.values[2] = Math.atan2(-r20, r22);
                } else {
                    // Gimbal lock: only a + c or a - c is defined, so the whole turn goes to a.
                    out.values[0] = Math.atan2(r10, r00);
                    out.values[2] = 0.0;
                }
                break;
        }
        return out;
    }

    /**
     * For unit quaternions this is cos θ, where θ is the angle that interpolate blends across.
     */
    private static double dot(Quaternion a, Quaternion b) {
        double result = 0.0;
        for (int i = 0; i < 4; i++) {
            result += a.values[i] * b.values[i];
        }
        return result;
    }
}
