package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.enums.VMEViewMode;

import java.util.List;

/**
 * A move of the camera, built with {@link VMECameraUpdateBuilder}: the targets to frame (place
 * IDs, positions, or "CAMERA_FOCAL_POINT" for the point the camera looks at), the view mode, the
 * padding in pixels around the targets, and the pitch, heading and distance range.
 */
public class VMECameraUpdate {
    /**
     * Elements are place ID strings or positions, hence the wildcard type.
     */
    private List<?> targets;
    private VMEViewMode viewMode;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private VMECameraPitch pitch;
    private VMECameraHeading heading;
    private VMECameraDistanceRange distanceRange;

    /**
     * Package-private, so updates are made only through VMECameraUpdateBuilder or other classes of
     * this package.
     */
    VMECameraUpdate(final List<?> targets, final VMEViewMode viewMode,
                    final int paddingTop, final int paddingBottom,
                    final int paddingLeft, final int paddingRight,
                    final VMECameraPitch pitch, final VMECameraHeading heading,
                    final VMECameraDistanceRange distanceRange) {
        // The list is kept, not copied, so later changes to it show through getTargets().
        this.targets = targets;
        this.viewMode = viewMode;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.pitch = pitch;
        this.heading = heading;
        this.distanceRange = distanceRange;
    }

    public List<?> getTargets() {
        return targets;
    }

    public VMEViewMode getViewMode() {
        return viewMode;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public VMECameraPitch getPitch() {
        return pitch;
    }

    public VMECameraHeading getHeading() {
        return heading;
    }

    public VMECameraDistanceRange getDistanceRange() {
        return distanceRange;
    }
}
