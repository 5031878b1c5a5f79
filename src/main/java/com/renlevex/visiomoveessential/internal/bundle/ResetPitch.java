package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMECameraPitch;

/**
 * Camera pitch that goes back to the default pitch of the map parameters.
 */
public class ResetPitch extends VMECameraPitch {
}
