package com.renlevex.visiomoveessential.internal.math;

/**
 * 3x3 matrix stored row by row: values[row * 3 + column].
 */
public class Matrix3 {
    /**
     * Index is row * 3 + column, so m12 is values[5] and m20 is values[6].
     */
    public double[] values = new double[9];

    /**
     * Copies a row-major 3x3 matrix, such as the one SensorManager.getRotationMatrix fills.
     */
    public Matrix3 setFromArray(float[] array) {
        // Only the first nine entries are read, so the array must hold at least nine. Each float
        // widens to double.
        for (int i = 0; i < 9; i++) {
            values[i] = array[i];
        }
        return this;
    }

    /**
     * Sets the nine values row by row.
     */
    public Matrix3 set(double m00, double m01, double m02,
                       double m10, double m11, double m12,
                       double m20, double m21, double m22) {
        values[0] = m00;
        values[1] = m01;
        values[2] = m02;
        values[3] = m10;
        values[4] = m11;
        values[5] = m12;
        values[6] = m20;
        values[7] = m21;
        values[8] = m22;
        return this;
    }
}
