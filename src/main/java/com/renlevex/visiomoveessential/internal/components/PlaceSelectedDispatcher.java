package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceMediatorRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceSignal;
import com.renlevex.visiomoveessential.models.VMEPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes each place selection, with the place's position, to the place listener mediator, so the
 * app may handle the selection before the map shows the place.
 */
@Component
public class PlaceSelectedDispatcher extends VgAfComponent {

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public PlaceSelectedDispatcher(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = DidSelectPlaceSignal.class)
    public class PlaceSelectedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onPlaceSelected((DidSelectPlaceSignal) signal);
        }

        public void onPlaceSelected(DidSelectPlaceSignal signal) {
            // The position stays null when the place data source is missing or does not know the
            // place.
            VMEPosition position = null;
            PlaceRepository places = (PlaceRepository) mStateMachine.getComponent("placeDataSource");
            if (places != null && signal.placeId != null) {
                position = places.getPlacePosition(signal.placeId);
            }
            mStateMachine.sendBroadcast(new DidSelectPlaceMediatorRequestSignal(signal.placeId, position));
        }
    }
}
