/*
 * Collects the fields of a camera update through chained setters and passes them to the
 * VMECameraUpdate constructor in build. Each setter stores its argument and returns the same
 * builder, so calls can come in any order and a later call to the same setter replaces the earlier
 * value. Nothing is copied: the targets list and the pitch, heading and range objects go into each
 * update as they are.
 */
package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.CurrentHeading;
import com.renlevex.visiomoveessential.internal.bundle.CurrentPitch;
import com.renlevex.visiomoveessential.internal.bundle.UnlimitedDistanceRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link VMECameraUpdate}. By default there are no targets, the view mode is UNKNOWN
 * (the map picks it), the padding is 0, and the current pitch, the current heading and no
 * distance limit are kept.
 */
public class VMECameraUpdateBuilder {
    /**
     * Starts empty; setTargets replaces this list rather than adding to it, and the list passed in
     * is kept by reference, so changes made to it after build show in the update.
     */
    private List<?> targets = new ArrayList<>();
    private VMEViewMode viewMode = VMEViewMode.UNKNOWN;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private VMECameraPitch pitch = new CurrentPitch();
    private VMECameraHeading heading = new CurrentHeading();
    private VMECameraDistanceRange distanceRange = new UnlimitedDistanceRange();

    public VMECameraUpdateBuilder setTargets(final List<?> targets) {
        this.targets = targets;
        return this;
    }

    public VMECameraUpdateBuilder setViewMode(final VMEViewMode viewMode) {
        this.viewMode = viewMode;
        return this;
    }

    public VMECameraUpdateBuilder setPaddingTop(final int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public VMECameraUpdateBuilder setPaddingBottom(final int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public VMECameraUpdateBuilder setPaddingLeft(final int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public VMECameraUpdateBuilder setPaddingRight(final int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public VMECameraUpdateBuilder setPitch(final VMECameraPitch pitch) {
        this.pitch = pitch;
        return this;
    }

    public VMECameraUpdateBuilder setHeading(final VMECameraHeading heading) {
        this.heading = heading;
        return this;
    }

    public VMECameraUpdateBuilder setDistanceRange(final VMECameraDistanceRange distanceRange) {
        this.distanceRange = distanceRange;
        return this;
    }

    /**
     * Can be called more than once; each call makes a new update from the current values, so one
     * builder can yield several updates that differ in a single setter.
     */
    public VMECameraUpdate build() {
        return new VMECameraUpdate(targets, viewMode, paddingTop, paddingBottom, paddingLeft,
                paddingRight, pitch, heading, distanceRange);
    }
}
