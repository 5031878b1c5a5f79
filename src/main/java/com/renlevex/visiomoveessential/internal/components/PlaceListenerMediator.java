package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceMediatorReplySignal;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceMediatorRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceListenerSignal;
import com.renlevex.visiomoveessential.listeners.VMEPlaceListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the single app place listener whether it handles a place selection, passing the map view
 * it was registered with, and replies with its answer.
 */
@Component
public class PlaceListenerMediator extends VgAfComponent {
    /**
     * Both fields are set together by a registration and are null until the first
     * PlaceListenerSignal.
     */
    private VMEMapView mapView;
    private VMEPlaceListener listener;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public PlaceListenerMediator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = DidSelectPlaceMediatorRequestSignal.class)
    public class SelectionRequestHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onSelectionRequest((DidSelectPlaceMediatorRequestSignal) signal);
        }

        /**
         * A reply is sent for every request, handled or not, so the solver always settles the
         * selection.
         */
        public void onSelectionRequest(DidSelectPlaceMediatorRequestSignal signal) {
            // Without a listener the selection is never handled by the app.
            boolean handled = listener != null && listener.mapDidSelectPlace(mapView, signal.placeId, signal.position);
            // The place ID and position pass through unchanged, so the solver can show the place
            // info without looking the place up again.
            mStateMachine.sendBroadcast(new DidSelectPlaceMediatorReplySignal(signal.placeId, signal.position, handled));
        }
    }

    @SignalHandler(signal = PlaceListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onListenerRegistered((PlaceListenerSignal) signal);
        }

        public void onListenerRegistered(PlaceListenerSignal signal) {
            // A later registration replaces the earlier listener and map view; a null listener
            // lets every selection through.
            mapView = signal.mapView;
            listener = signal.placeListener;
        }
    }
}
