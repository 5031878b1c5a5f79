package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.CameraContextUpdateSignal;
import com.renlevex.visiomoveessential.internal.signal.CameraListenerSignal;
import com.renlevex.visiomoveessential.listeners.VMECameraListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the single app camera listener each time the camera context changed, passing the map
 * view it was registered with; the listener reads the new context from the map view.
 */
@Component
public class CameraListenerMediator extends VgAfComponent {
    /**
     * Paired with listener; both come from the same registration.
     */
    private VMEMapView mapView;
    private VMECameraListener listener;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public CameraListenerMediator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = CameraContextUpdateSignal.class)
    public class CameraContextHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            // The cast holds because this handler is bound to CameraContextUpdateSignal alone.
            onCameraContextUpdated((CameraContextUpdateSignal) signal);
        }

        public void onCameraContextUpdated(CameraContextUpdateSignal signal) {
            // If no listener is registered, don't bother
            if (listener == null){
                return;
            }

            // Passes the map view from registration; nothing is read from the signal, so the
            // listener gets the new context from the map view.
            listener.mapCameraDidChange(mapView);
        }
    }

    @SignalHandler(signal = CameraListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            // The cast holds because this handler is bound to CameraListenerSignal alone.
            onListenerRegistered((CameraListenerSignal) signal);
        }

        public void onListenerRegistered(CameraListenerSignal signal) {
            // A later registration replaces the earlier listener and map view; a null listener
            // stops all forwarding.
            mapView = signal.mapView;
            listener = signal.listener;
        }
    }
}
