package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;

/**
 * Place orientation that keeps the icon upright, turned toward the camera.
 */
public class FixedOrientation extends VMEPlaceOrientation {
}
