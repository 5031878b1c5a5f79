/*
 * Models a camera distance range whose defaults are 10 and 100. The constructor replaces each
 * default only with a finite argument. equals accepts only another ClampedDistanceRange and
 * compares both bounds within DistanceTolerance.EPSILON.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.os.Build;

import com.renlevex.visiomoveessential.internal.math.DoubleComparator;
import com.renlevex.visiomoveessential.internal.utils.DistanceTolerance;
import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;

public class ClampedDistanceRange extends VMECameraDistanceRange {
    private double minDistance = 10.0;
    private double maxDistance = 100.0;

    public ClampedDistanceRange(double minDistance, double maxDistance) {
        // Double.isFinite needs API level N, so older devices use the equivalent infinity-and-NaN
        // test. A non-finite argument keeps the default: (NaN, 50) gives 10 to 50. Min and max are
        // not checked against each other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Double.isFinite(minDistance) : !(Double.isInfinite(minDistance) || Double.isNaN(minDistance))) {
            this.minDistance = minDistance;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Double.isFinite(maxDistance) : !(Double.isInfinite(maxDistance) || Double.isNaN(maxDistance))) {
            this.maxDistance = maxDistance;
        }
    }

    public double getMinDistance() {
        return minDistance;
    }

    public double getMaxDistance() {
        return maxDistance;
    }
    @Override
    public boolean equals(VMECameraDistanceRange other) {
        boolean result = false;
        if (!(other instanceof ClampedDistanceRange)) {
            return false;
        }
        // Bounds count as equal when they differ by no more than the tolerance, rather than
        // exactly.
        if (DoubleComparator.almostEqual(this.maxDistance, ((ClampedDistanceRange)other).maxDistance, DistanceTolerance.EPSILON)
            && DoubleComparator.almostEqual(this.minDistance, ((ClampedDistanceRange)other).minDistance, DistanceTolerance.EPSILON)) {
            result = true;
        }
        return result;
    }

}
