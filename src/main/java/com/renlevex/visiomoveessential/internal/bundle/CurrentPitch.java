package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraPitch;

/**
 * Camera pitch that keeps the pitch the camera has.
 */
public class CurrentPitch extends VMECameraPitch {
}
