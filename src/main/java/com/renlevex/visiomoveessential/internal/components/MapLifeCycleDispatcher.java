/*
 * Forwards map lifecycle changes to a listener the application registers through
 * LifeCycleListenerSignal. Route results and place ids arrive through their own signals and are
 * stored for later callbacks. Each state change is posted to the main looper, where it is mapped
 * to one listener callback. Engine initialization instead calls the listener directly and always
 * broadcasts a reply signal.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.os.Handler;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;
import com.renlevex.visiomoveessential.models.VMERouteResult;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.signal.LifeCycleListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.MapReadyForPlaceUpdateReplySignal;
import com.renlevex.visiomoveessential.internal.signal.MapReadyForPlaceUpdateSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceInfoSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapLifeCycleDispatcher extends VgAfComponent {
    /**
     * Stays null until registration, and each callback path checks it first.
     */
    private VMELifeCycleListener lifeCycleListener = null;
    private VMEMapView mapView;
    /**
     * Both values are the latest received and are read only when the posted runnable runs, so a
     * newer signal arriving before then wins.
     */
    private VMERouteResult routeResult;
    private String placeInfoName;
    public MapLifeCycleDispatcher(VgAfStateMachine pSM, JSONObject pJSONObj) throws JSONException{
        super(pSM, pJSONObj);
    }
    /**
     * A new Handler on the context's main looper is created per change, so listener callbacks run
     * on the UI thread in the order they were posted.
     */
    private void postStateChange(final AppState state){
        new Handler(mStateMachine.getContext().getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        dispatchStateChange(state);
                    }
                }
        );

    }
    /**
     * The listener is checked again on the main thread. States outside these six produce no
     * callback.
     */
    private void dispatchStateChange(AppState state){
        if (lifeCycleListener != null) {
            if(AppState.SELECT_DATASET == state){
                lifeCycleListener.mapDidLoad(mapView);
            }else if(AppState.MAP == state){
                lifeCycleListener.mapDidGainFocus(mapView);
            }else if(AppState.ROUTE == state)
            {
                lifeCycleListener.mapDidDisplayRoute(mapView, routeResult);
            }else if(AppState.PLACE_INFO == state){
                lifeCycleListener.mapDidDisplayPlaceInfo(mapView, placeInfoName);
            }else if(AppState.LOCATE_PLACE == state){
                lifeCycleListener.mapDidDisplaySearch(mapView);
            }else if(AppState.ROUTE_SETUP == state) {
                lifeCycleListener.mapDidDisplayRouteSetup(mapView);
            }
        }
    }
    @SignalHandler(signal = PlaceInfoSignal.class)
    public class PlaceInfoSignalHandler extends VgAfSignalHandler {
        public void setPlaceInfoName(PlaceInfoSignal signal) {
            placeInfoName = signal.placeId;
        }

        @Override
        public void handleSignal(Object signal) {
            setPlaceInfoName((PlaceInfoSignal) signal);
        }
    }
    @SignalHandler(signal = RouteFoundSignal.class)
    public class RouteResultSignalHandler extends VgAfSignalHandler {
        public void setRouteResult(RouteFoundSignal signal) {
            routeResult = signal.routeResult;
        }

        @Override
        public void handleSignal(Object signal) {
            setRouteResult((RouteFoundSignal) signal);
        }
    }
    @SignalHandler(signal = VgAfStateSignal.class)
    public class StateChangeHandler extends VgAfSignalHandler {
        public void onStateChanged(VgAfStateSignal signal){
            // Changes that arrive while no listener is registered are dropped and never replayed.
            if(lifeCycleListener != null) {
                postStateChange((AppState)signal.mNewState);
            }
        }
        @Override
        public void handleSignal(Object signal) {
            onStateChanged((VgAfStateSignal)signal);
        }
    }
    @SignalHandler(signal = MapReadyForPlaceUpdateSignal.class)
    public class EngineInitHandler extends VgAfSignalHandler{
        /**
         * Both listener calls run synchronously on the signal's thread, not the main looper. The
         * reply is broadcast even without a listener, so anyone waiting for it is not blocked.
         */
        public void onEngineInitialized(MapReadyForPlaceUpdateSignal signal) {
            if (lifeCycleListener != null) {
                lifeCycleListener.mapReadyForPlaceUpdate(mapView);
                lifeCycleListener.mapDidInitializeEngine(mapView);
            }
            mStateMachine.sendBroadcast(new MapReadyForPlaceUpdateReplySignal());
        }

        @Override
        public void handleSignal(Object signal) {
            onEngineInitialized((MapReadyForPlaceUpdateSignal)signal);
        }
    }
    @SignalHandler(signal = LifeCycleListenerSignal.class)
    public class ListenerRegistrationHandler extends VgAfSignalHandler{

        /**
         * The map view and listener are replaced together, and a signal with a null listener
         * silences later callbacks.
         */
        public void setMapAndListener(LifeCycleListenerSignal signal) {
            mapView = signal.mapView;
            lifeCycleListener = signal.lifeCycleListener;
        }

        @Override
        public void handleSignal(Object signal) {
            setMapAndListener((LifeCycleListenerSignal)signal);
        }
    }
}
