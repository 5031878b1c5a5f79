package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;

/**
 * Place orientation that keeps the icon facing the camera.
 */
public class CameraFacingOrientation extends VMEPlaceOrientation {
}
