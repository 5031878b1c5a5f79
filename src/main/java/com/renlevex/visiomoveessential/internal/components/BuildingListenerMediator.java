package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.BuildingListenerSignal;
import com.renlevex.visiomoveessential.listeners.VMEBuildingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the single app building listener and the map view it was registered with.
 */
@Component
public class BuildingListenerMediator extends VgAfComponent {
    /**
     * Both fields stay null until the first registration signal arrives.
     */
    private VMEMapView mapView;
    private VMEBuildingListener listener;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public BuildingListenerMediator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = BuildingListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            // The cast holds because this handler is bound to BuildingListenerSignal alone.
            onListenerRegistered((BuildingListenerSignal) signal);
        }

        public void onListenerRegistered(BuildingListenerSignal signal) {
            // A later registration replaces the earlier listener and map view.
            mapView = signal.mapView;
            // The listener may be null; it is stored as given.
            listener = signal.buildingListener;
        }
    }
}
