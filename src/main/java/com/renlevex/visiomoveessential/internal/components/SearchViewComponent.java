/*
 * Bridges the public search call to the signal bus. search stores the caller's callback and
 * broadcasts a request tagged with this component's id. When a finish signal with that id comes
 * back, a map request is broadcast and the callback is told either the chosen place name or that
 * the search was cancelled. The map view handed to the callback comes from a separate
 * MapViewSignal.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMESearchViewCallback;
import com.renlevex.visiomoveessential.internal.contracts.SearchRequester;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class SearchViewComponent extends VgAfComponent implements SearchRequester {
    private VMESearchViewCallback searchCallback;
    private VMEMapView mapView;
    public SearchViewComponent(VgAfStateMachine pSM, JSONObject pJSONObj) throws JSONException{
        super(pSM, pJSONObj);
    }
    @Override
    public void search(String searchText, VMESearchViewCallback callback) {
        // Only one callback is pending. A second search before the result replaces the first,
        // whose caller then gets nothing.
        searchCallback = callback;
        mStateMachine.sendBroadcast(new LocatePlaceRequestSignal(mID, searchText));
    }
    @SignalHandler(signal = LocatePlaceFinishSignal.class)
    public class SearchResultHandler extends VgAfSignalHandler{
        public void onSearchResult(LocatePlaceFinishSignal signal) {
            // Results tagged for other requesters are ignored.
            if(signal.requestId.equals(mID)){
                // The map request is broadcast for every matching result, even with no callback
                // pending.
                MapRequestSignal mapRequest = new MapRequestSignal();
                mStateMachine.sendBroadcast(mapRequest);
            if (searchCallback != null) {
                String placeName = signal.placeName;
                // A null or empty place name counts as a cancelled search.
                if (placeName != null && placeName.length() != 0) {
                    searchCallback.searchView(mapView, placeName);
                } else {
                    searchCallback.searchViewDidCancel(mapView);
                }
                // Clearing the callback makes each search answer at most once.
                searchCallback = null;
            }
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onSearchResult((LocatePlaceFinishSignal)signal);
        }
    }

    /**
     * Keeps the map view, which the search callback is given.
     */
    @SignalHandler(signal = MapViewSignal.class)
    public class MapViewHandler extends VgAfSignalHandler {
        public void onMapView(MapViewSignal signal) {
            // This stays null until the signal arrives, and search callbacks receive null until
            // then.
            mapView = signal.mapView;
        }

        @Override
        public void handleSignal(Object signal) {
            onMapView((MapViewSignal) signal);
        }
    }
}
