package com.renlevex.visiomoveessential.internal.contracts.listeners;

import com.renlevex.visiomoveessential.internal.contracts.MapBundle;

/**
 * Told when a bundle has finished making its files available (unpacked, downloaded or found).
 */
public interface BundleLoadListener {
    /**
     * @param bundle the bundle that was processed
     * @param loaded true when the bundle files are ready; getBundlePaths() then gives their paths
     * @param error an empty string on success, else why the bundle could not be loaded
     */
    void onBundleLoaded(MapBundle bundle, boolean loaded, String error);
}
