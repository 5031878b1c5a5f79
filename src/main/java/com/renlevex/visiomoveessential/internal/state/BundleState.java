package com.renlevex.visiomoveessential.internal.state;

/**
 * Where a map bundle stands: its descriptor not loaded yet, loaded, or failed to load.
 */
public enum BundleState {
    /**
     * Neither ready nor failed: the descriptor load has not finished yet.
     */
    BUNDLE_NOT_READY,
    BUNDLE_READY,
    BUNDLE_FAIL
}
