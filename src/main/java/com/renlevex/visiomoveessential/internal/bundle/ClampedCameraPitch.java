/*
 * Keeps a camera pitch inside -89 to -1. A non-finite input becomes -55 first, then any value
 * outside the range is set to the nearer bound. Equality compares two clamped pitches within
 * DistanceTolerance.EPSILON.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.os.Build;

import com.renlevex.visiomoveessential.internal.math.DoubleComparator;
import com.renlevex.visiomoveessential.internal.utils.DistanceTolerance;
import com.renlevex.visiomoveessential.models.VMECameraPitch;

public class ClampedCameraPitch extends VMECameraPitch
{
    private static double MIN_PITCH = -89;
    private static double MAX_PITCH = -1;
    private double pitch;

    /**
     * For example, 10 becomes -1, -120 becomes -89, NaN becomes -55 and stays -55, and -30 is
     * kept. Before API 24, NaN and infinity are checked separately because Double.isFinite is not
     * available there.
     */
    public ClampedCameraPitch(double pitch)
    {
        // Sanitize the input
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? !Double.isFinite(pitch) : Double.isInfinite(pitch) || Double.isNaN(pitch))
            pitch = -55;

        // Clamp the value
        if (pitch > MAX_PITCH) this.pitch = MAX_PITCH;
        else if (pitch < MIN_PITCH) this.pitch = MIN_PITCH;
        else this.pitch = pitch;
    }

    public double getPitch() {
        return pitch;
    }

    @Override
    public boolean equals(VMECameraPitch other) {
        // Any other VMECameraPitch subclass is never equal, even at the same angle.
        if (other instanceof ClampedCameraPitch) {
            ClampedCameraPitch c = (ClampedCameraPitch) other;
            return DoubleComparator.almostEqual(this.pitch, c.getPitch(), DistanceTolerance.EPSILON);

        } else return false;
    }
}
