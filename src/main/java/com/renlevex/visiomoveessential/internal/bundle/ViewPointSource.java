package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.libVisioMove.VgIViewPoint;

/**
 * Holds a camera viewpoint so it can be checked against the camera limits and applied later.
 */
public class ViewPointSource {
    /**
     * The reference is kept as given, so later changes to the viewpoint show when it is applied.
     */
    private VgIViewPoint viewPoint;

    public ViewPointSource(VgIViewPoint viewPoint) {
        this.viewPoint = viewPoint;
    }

    public VgIViewPoint getViewPoint() {
        return viewPoint;
    }
}
