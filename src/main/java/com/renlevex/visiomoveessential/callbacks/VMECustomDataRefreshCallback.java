package com.renlevex.visiomoveessential.callbacks;

/**
 * An interface implemented by the consumer app, notified when a custom data refresh has finished.
 */
public interface VMECustomDataRefreshCallback
{
    /**
     * Called when the refreshing of the custom data did finish
     * @param success true if the custom data refresh succeeded
     * @param errorMsg if success == false, errorMsg contains the error message
     */
    void refreshCustomDataDidFinish(Boolean success, String errorMsg);
}
