package com.renlevex.visiomoveessential.callbacks;

/**
 * An interface implemented by the consumer app, notified on the main thread when a camera
 * animation has finished.
 */
public interface VMEAnimationCallback
{
    /**
     * Called when the animation did finish
     */
    void didFinish();
}
