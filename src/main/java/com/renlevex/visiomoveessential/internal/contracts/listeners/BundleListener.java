package com.renlevex.visiomoveessential.internal.contracts.listeners;

import com.renlevex.visiomoveessential.internal.contracts.MapBundle;

/**
 * Told when a bundle has finished loading its descriptor, whether it succeeded or not.
 */
public interface BundleListener {
    /**
     * @param bundle the bundle whose state changed; its getState() tells the new state
     * @param error an empty string on success, else why the descriptor could not be loaded
     */
    void onBundleStateChanged(MapBundle bundle, String error);
}
