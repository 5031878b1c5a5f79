/*
 * Forwards tap gestures and scene updates from the state machine to one map listener supplied by
 * the app, together with the map view it registered with. A registration signal stores both. Until
 * one arrives, or after one carrying a null listener, taps and camera moves are dropped.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.MapListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.MapTapGestureSignal;
import com.renlevex.visiomoveessential.listeners.VMEMapListener;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapListenerMediator extends VgAfComponent {
    private VMEMapView mapView;
    private VMEMapListener listener;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public MapListenerMediator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = MapTapGestureSignal.class)
    public class TapGestureHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onTapGesture((MapTapGestureSignal) signal);
        }

        public void onTapGesture(MapTapGestureSignal signal) {
            // If no listener is registered, don't bother
            if (listener == null){
                return;
            }

            // The position can be null: MapInteractionDispatcher broadcasts a tap whose screen
            // point could not be converted with a null position, and that null reaches the
            // listener unchanged.
            listener.mapDidReceiveTapGesture(mapView, signal.position);
        }
    }

    @SignalHandler(signal = CameraMoveEvent.class)
    public class SceneUpdateHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onSceneUpdated((CameraMoveEvent) signal);
        }

        public void onSceneUpdated(CameraMoveEvent signal) {
            // If no listener is registered, don't bother
            if (listener == null){
                return;
            }

            // The scene context and the camera update are both taken from the same CameraMoveEvent
            // and passed to the listener in one call.
            listener.mapSceneDidUpdate(mapView, signal.sceneContext, signal.cameraUpdate);
        }
    }

    @SignalHandler(signal = MapListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onListenerRegistered((MapListenerSignal) signal);
        }

        /**
         * Overwrites any earlier registration, so at most one listener receives events at a time.
         */
        public void onListenerRegistered(MapListenerSignal signal) {
            mapView = signal.mapView;
            listener = signal.listener;
        }
    }
}
