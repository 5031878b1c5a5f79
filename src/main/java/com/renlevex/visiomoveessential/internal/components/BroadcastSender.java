/*
 * Turns each place ID it receives as a string consumer into a DidSelectPlaceSignal and broadcasts
 * that signal through the state machine, so any component handling that signal gets the selection.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.contracts.StringConsumer;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a received place ID in a DidSelectPlaceSignal and broadcasts it
 * through the state machine.
 */
@Component
public class BroadcastSender extends VgAfComponent implements StringConsumer {
    public BroadcastSender(final VgAfStateMachine stateMachine, final JSONObject config) throws JSONException {
        super(stateMachine, config);
    }

    @Override
    public void accept(final String placeID) {
        // A null ID is passed into the signal unchanged.
        DidSelectPlaceSignal signal = new DidSelectPlaceSignal(placeID);
        mStateMachine.sendBroadcast(signal);
    }
}
