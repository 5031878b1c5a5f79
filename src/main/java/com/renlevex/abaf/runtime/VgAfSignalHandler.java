package com.renlevex.abaf.runtime;

/**
 * Base of the signal handlers, the {@link com.renlevex.abaf.api.SignalHandler} inner classes of a
 * component. The state machine creates one per component and passes it each broadcast of the
 * signal class that its annotation names, on the main looper.
 *
 * @param <T> the signal class handled
 */
public abstract class VgAfSignalHandler<T> {
    /**
     * A RuntimeException thrown here is logged and skipped; the remaining handlers still get the
     * signal.
     */
    public abstract void handleSignal(T signal);
}
