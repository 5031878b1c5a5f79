package com.renlevex.abaf.runtime;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.io.Serializable;

/**
 * Broadcast by the state machine each time it enters a state, once the signal that triggered the
 * transition has reached all its handlers. The first one leaves the machine's initial state.
 */
@Signal(name = "State")
public class VgAfStateSignal extends AbstractSignal {
    public final Serializable mOldState;
    public final Serializable mNewState;

    /**
     * Sent through the machine's queue, so handlers see it after any signal that was queued before
     * the transition.
     */
    public VgAfStateSignal(Serializable oldState, Serializable newState) {
        mOldState = oldState;
        mNewState = newState;
    }
}
