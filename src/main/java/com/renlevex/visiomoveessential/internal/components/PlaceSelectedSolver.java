package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceMediatorReplySignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceConsumedMapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceInfoSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settles a place selection once the app has been asked: a selection the app handled asks for
 * the map, any other one asks for the place's info.
 */
@Component
public class PlaceSelectedSolver extends VgAfComponent {

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public PlaceSelectedSolver(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = DidSelectPlaceMediatorReplySignal.class)
    public class SelectionReplyHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onSelectionReply((DidSelectPlaceMediatorReplySignal) signal);
        }

        public void onSelectionReply(DidSelectPlaceMediatorReplySignal signal) {
            // PlaceConsumedMapRequestSignal carries no place, so the place info is not shown for a
            // selection the app handled.
            if (signal.handled) {
                mStateMachine.sendBroadcast(new PlaceConsumedMapRequestSignal());
            } else {
                // The place info gets the ID and the centre position carried from the request.
                mStateMachine.sendBroadcast(new PlaceInfoSignal(signal.placeId, signal.position));
            }
        }
    }
}
