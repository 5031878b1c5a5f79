/*
 * Holds the statistics settings behind the StatisticsOptions API and broadcasts them in a
 * SettingsSignal. No broadcast goes out before ParametersLoadedSignal; after that, every setter
 * broadcasts at once. On load, the loaded settings replace the local ones only if no setter has
 * been called yet. Example: setEnabled(false) before the load sends nothing; the load then keeps
 * the local settings and broadcasts them with enabled false.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.bundle.Settings;
import com.renlevex.visiomoveessential.internal.contracts.StatisticsOptions;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.SettingsSignal;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The StatisticsAPIBridge component keeps the statistics settings and
 * broadcasts them once the parameters are loaded.
 * @exclude
 */
@Component
public class StatisticsAPIBridge extends VgAfComponent implements StatisticsOptions {
    private Settings settings = null;
    /**
     * parametersLoaded gates every broadcast, and dirty records that a setter ran, which keeps the
     * loaded settings from overwriting those changes.
     */
    private boolean parametersLoaded;
    private boolean dirty;

    public StatisticsAPIBridge(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);

        settings = new Settings();
        parametersLoaded = false;
        dirty = false;
    }

    private void broadcastSettings() {
        // Changes made before the load are only stored; they go out with the first broadcast, from
        // onParametersLoaded.
        if (!parametersLoaded)
            return;

        SettingsSignal signal = new SettingsSignal(settings);
        mStateMachine.sendBroadcast(signal);
    }

    // Signal Handlers

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ParametersLoadedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onParametersLoaded((ParametersLoadedSignal) o);
        }

        public void onParametersLoaded(ParametersLoadedSignal signal) {
            parametersLoaded = true;

            // Settings changed through the API take precedence over the loaded ones
            if (!dirty)
            {
                // settings now refers to the same object as the loaded parameters, so later
                // setters change that object. When dirty is false, signal.parameters must be
                // non-null here.
                settings = signal.parameters.settings;
            }

            broadcastSettings();
        }
    }

    // Settings API

    @Override
    public boolean isEnabled() { return settings.enabled; }

    @Override
    public void setEnabled(boolean enabled) {
        // Like the other setters: writes one field, marks the settings as changed, and broadcasts
        // only if the parameters are already loaded.
        settings.enabled = enabled;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isTrackCamera() { return settings.trackCamera; }

    @Override
    public void setTrackCamera(boolean trackCamera) {
        settings.trackCamera = trackCamera;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isTrackEvents() { return settings.trackEvents; }

    @Override
    public void setTrackEvents(boolean trackEvents) {
        settings.trackEvents = trackEvents;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isTrackLocation() { return settings.trackLocation; }

    @Override
    public void setTrackLocation(boolean trackLocation) {
        settings.trackLocation = trackLocation;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public List<String> getTrackedPlaceIds() {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // elements throws UnsupportedOperationException.
        return Arrays.asList(settings.trackedPlaceIds);
    }

    /**
     * Builds a new array from the list, so later changes to the caller's list do not reach the
     * settings.
     */
    @Override
    public void setTrackedPlaceIds(List<String> placeIds) {
        // A null list means no tracked places.
        settings.trackedPlaceIds = (placeIds != null) ? placeIds.toArray(new String[placeIds.size()]) : new String[0];
        dirty = true;
        broadcastSettings();
    }
}
