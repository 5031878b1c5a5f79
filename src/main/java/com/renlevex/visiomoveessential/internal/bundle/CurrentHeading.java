package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraHeading;

/**
 * Camera heading that keeps the heading the camera has.
 */
public class CurrentHeading extends VMECameraHeading {
}
