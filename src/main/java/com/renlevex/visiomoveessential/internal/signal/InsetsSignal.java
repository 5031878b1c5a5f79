/*
 * Bundles four inset values into one SafeArea signal; the fields are private with getters only, so
 * receivers cannot change them after construction.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * SafeArea signal
 * <p>
 * Carries the insets, in pixels, that views must keep clear of system bars.
 */
@Signal(name = "SafeArea")
public class InsetsSignal extends AbstractSignal {
    private int topInset;
    private int bottomInset;
    private int startInset;
    private int endInset;

    /**
     * The argument order is top, bottom, start, end, not the usual left, top, right, bottom, so
     * callers must pass them in this order.
     */
    public InsetsSignal(int topInset, int bottomInset, int startInset, int endInset) {
        this.topInset = topInset;
        this.bottomInset = bottomInset;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    public int getTopInset() {
        return topInset;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public int getStartInset() {
        return startInset;
    }

    public int getEndInset() {
        return endInset;
    }
}
