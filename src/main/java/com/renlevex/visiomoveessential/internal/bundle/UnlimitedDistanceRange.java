package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;

/**
 * Camera distance range that sets no limit of its own, keeping the limits already in force.
 */
public class UnlimitedDistanceRange extends VMECameraDistanceRange {
}
