package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Error signal
 * <p>
 * Sent when the map cannot be loaded, with the text to show.
 */
@Signal(name = "Error")
public class ErrorSignal extends AbstractSignal {
    /**
     * The text to show as it is, not an error code; no null check is made.
     */
    public String message;

    public ErrorSignal(String message) {
        this.message = message;
    }
}
