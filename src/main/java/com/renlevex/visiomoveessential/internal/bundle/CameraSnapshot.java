package com.renlevex.visiomoveessential.internal.bundle;

/**
 * A camera state to move to: where its viewpoint comes from.
 */
public class CameraSnapshot {
    /**
     * Set only in the constructor; nothing else changes it.
     */
    private ViewPointSource source;

    public CameraSnapshot(ViewPointSource source) {
        this.source = source;
    }

    public ViewPointSource getSource() {
        return source;
    }
}
