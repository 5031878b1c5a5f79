package com.renlevex.abaf.api;

/**
 * Base of every component that a state machine builds from its composition.
 */
public abstract class AbstractComponent {
    /**
     * Releases what the component holds. The state machine calls it once, when it is disposed.
     */
    public void dispose() {
    }
}
