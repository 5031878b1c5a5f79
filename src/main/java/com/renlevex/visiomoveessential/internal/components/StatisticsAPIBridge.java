package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.bundle.Settings;
import com.renlevex.visiomoveessential.internal.contracts.DisplayOptions;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.SettingsSignal;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The StatisticsAPIBridge component keeps the display settings and
 * broadcasts them once the parameters are loaded.
 * @exclude
 */
@Component
public class StatisticsAPIBridge extends VgAfComponent implements DisplayOptions {
    private Settings settings = null;
    /**
     * Settings are broadcast only after parameters load; until then setters just record the
     * values.
     */
    private boolean parametersLoaded;
    /**
     * Set by any setter so API changes are not replaced by the loaded settings.
     */
    private boolean dirty;

    public StatisticsAPIBridge(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);

        settings = new Settings();
        parametersLoaded = false;
        dirty = false;
    }

    private void broadcastSettings() {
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
                // The loaded settings object replaces the defaults, so later setters change it
                // directly.
                settings = signal.parameters.settings;
            }

            broadcastSettings();
        }
    }

    // Settings API

    @Override
    public boolean isLabelsVisible() { return settings.enabled; }

    @Override
    public void setLabelsVisible(boolean visible) {
        settings.enabled = visible;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isIconsVisible() { return settings.trackCamera; }

    @Override
    public void setIconsVisible(boolean visible) {
        settings.trackCamera = visible;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isPlacesVisible() { return settings.trackEvents; }

    @Override
    public void setPlacesVisible(boolean visible) {
        settings.trackEvents = visible;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public boolean isRoutesVisible() { return settings.trackLocation; }

    @Override
    public void setRoutesVisible(boolean visible) {
        settings.trackLocation = visible;
        dirty = true;
        broadcastSettings();
    }

    @Override
    public List<String> getHiddenCategories() {
        // Fixed-size view over the array: add or remove throw, and set writes through to settings.
        return Arrays.asList(settings.trackedPlaceIds);
    }

    @Override
    public void setHiddenCategories(List<String> hiddenCategories) {
        // A null list means no hidden categories.
        settings.trackedPlaceIds = (hiddenCategories != null) ? hiddenCategories.toArray(new String[hiddenCategories.size()]) : new String[0];
        dirty = true;
        broadcastSettings();
    }
}
