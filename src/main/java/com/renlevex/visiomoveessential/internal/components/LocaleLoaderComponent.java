/*
 * Builds the venue layout when the state machine enters LOAD_PARAMETERS, then broadcasts it
 * together with the app parameters in a ParametersLoadedSignal. The bundle paths arrive earlier
 * through BundleReadySignal and must be set before that state, because loadLocalization
 * dereferences them without a check. The layout is read from the bundle and then overlaid twice:
 * first with the default localized file and then with the file for the resolved language. Any
 * localized file that is missing or malformed is skipped, and the layout keeps its earlier values.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.utils.JsonUtils;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the venue's layout, overlays the default and the active language's
 * localized overrides, and broadcasts the merged layout together with the
 * venue parameters.
 */
@Component
public class LocaleLoaderComponent extends VgAfComponent {
    /**
     * Set only by VenueHandler; supplies the layout, parameters and localized-directory paths.
     */
    private BundlePaths bundlePaths;

    public LocaleLoaderComponent(VgAfStateMachine stateMachine, JSONObject config) throws JSONException {
        super(stateMachine, config);
    }

    private void loadLocalization() {
        // Read venue layout
        JSONObject jsonLayout = JsonUtils.readJsonObject(bundlePaths.getLayoutPath());
        Venue layout = new Venue(jsonLayout);

        // The language is resolved against the localized directory, and its result names both the
        // subdirectory and the key inside the file.
        String usedLocale = LanguageProvider.resolveLanguage(bundlePaths.getLocalizedPath());

        // Initialize venue layout with default localization
        loadVenueLayout(layout, "/default/vg_localized.json", "default");

        // apply language specific localization
        loadVenueLayout(layout, "/" + usedLocale + "/vg_localized.json", usedLocale);

        // Read parameters
        JSONObject jsonParameters = JsonUtils.readJsonObject(bundlePaths.getParamsPath());
        AppParameters parameters = new AppParameters(jsonParameters);
        // The layout is fully overridden before it is broadcast, so receivers never see a partly
        // localized venue.
        mStateMachine.sendBroadcast(new ParametersLoadedSignal(parameters, layout));
    }

    /**
     * Walks locale → key → venueLayout in the file; org.json's getJSONObject throws JSONException
     * on a missing key or a non-object value, and the catch then leaves the layout unchanged.
     */
    private void loadVenueLayout(Venue layout, String fileName, String key) {
        try {
            JSONObject result = JsonUtils.readJsonObject(bundlePaths.getLocalizedPath() + fileName);
            if (result == null) {
                return;
            }

            result = result.getJSONObject("locale");
            if (result == null) {
                return;
            }

            result = result.getJSONObject(key);
            if (result == null) {
                return;
            }

            result = result.getJSONObject("venueLayout");
            if (result == null) {
                return;
            }

            layout.applyOverrides(result);
        } catch (JSONException e) {
        }

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @SignalHandler(signal = BundleReadySignal.class)
    public class VenueHandler extends VgAfSignalHandler {
        public void setBundlePaths(BundleReadySignal signal) {
            bundlePaths = signal.getBundlePaths();
        }

        @Override
        public void handleSignal(Object aSignal) {
            setBundlePaths((BundleReadySignal) aSignal);
        }
    }

    @SignalHandler(signal = VgAfStateSignal.class)
    public class StateHandler extends VgAfSignalHandler {
        public void onStateChanged(VgAfStateSignal signal) {
            AppState state = (AppState) signal.mNewState;
            // Only LOAD_PARAMETERS triggers loading; every other state is ignored.
            switch (state) {
                case LOAD_PARAMETERS:
                    loadLocalization();
                    break;
            }
        }

        @Override
        public void handleSignal(Object aSignal) {
            onStateChanged((VgAfStateSignal) aSignal);
        }
    }
}
