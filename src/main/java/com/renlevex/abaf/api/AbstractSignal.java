package com.renlevex.abaf.api;

/**
 * Base of every signal that a state machine broadcasts to the signal handlers of its components.
 */
public abstract class AbstractSignal {
    /**
     * Releases what the signal holds while in flight. The state machine calls it once the signal
     * has reached all its handlers.
     */
    public void dispose() {
    }
}
