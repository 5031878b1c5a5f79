package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgFontManager;
import com.renlevex.visiomoveessential.internal.contracts.FontSetter;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FontController definition
 * This component sets the font used by the engine
 */

@Component
public class FontController extends VgAfComponent implements FontSetter {
    private VgFontManager fontManager;

    /**
     * Constructor
     *
     * @param machine state machine
     * @param config  JSON config
     */
    public FontController(VgAfStateMachine machine,
                          JSONObject config) throws JSONException {
        super(machine, config);
    }

    /**
     * Sets the font and returns the font manager's result
     */
    @Override
    public boolean setFont(String uri) {
        // Throws NullPointerException until a MapLoadedSignal has supplied the font manager,
        // and again after dispose().
        return fontManager.setFont(uri);
    }


    /**
     * SignalHandler that retrieves the font manager from the engine
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class FontManagerHandler extends VgAfSignalHandler {
        public void onEngineChanged(MapLoadedSignal event) {
            // Each MapLoadedSignal replaces the manager, so later matches() calls go to the
            // newest engine.
            fontManager = event.application.editEngine().editFontManager();
        }

        @Override
        public void handleSignal(Object signal) {
            onEngineChanged((MapLoadedSignal) signal);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        this.fontManager = null;
    }
}
