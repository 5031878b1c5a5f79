package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;

/**
 * Camera distance range that uses the altitude limits of the map manipulator.
 */
public class DefaultDistanceRange extends VMECameraDistanceRange {
}
