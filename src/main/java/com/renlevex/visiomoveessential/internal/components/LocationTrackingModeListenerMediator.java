/*
 * Relays location tracking mode changes from the state machine to one listener supplied by the
 * app. A registration signal stores the map view and the listener, and each later mode-change
 * signal calls that listener with the stored view and the new mode. Mode changes that arrive
 * before any registration are dropped, not queued.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeStateSignal;
import com.renlevex.visiomoveessential.listeners.VMELocationTrackingModeListener;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class LocationTrackingModeListenerMediator extends VgAfComponent {
    /**
     * Both fields are set together only by a registration signal and stay null until then. The map
     * view is never used here except to be handed back to the listener.
     */
    private VMEMapView mapView;
    private VMELocationTrackingModeListener listener;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public LocationTrackingModeListenerMediator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = LocationTrackingModeStateSignal.class)
    public class ModeChangedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onLocationTrackingModeChanged((LocationTrackingModeStateSignal) signal);
        }

        public void onLocationTrackingModeChanged(LocationTrackingModeStateSignal signal) {
            // If no listener is registered, don't bother
            if (listener == null){
                return;
            }

            // The mode is taken straight from the signal and is not compared with the previous
            // one, so a repeated mode still reaches the listener.
            listener.mapDidUpdateLocationTrackingMode(mapView, signal.mode);
        }
    }

    /**
     * A new registration replaces the previous view and listener outright, so at most one listener
     * is called. A signal carrying a null listener turns forwarding off.
     */
    @SignalHandler(signal = LocationTrackingModeListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onListenerRegistered((LocationTrackingModeListenerSignal) signal);
        }

        public void onListenerRegistered(LocationTrackingModeListenerSignal signal) {
            mapView = signal.mapView;
            listener = signal.listener;
        }
    }
}
