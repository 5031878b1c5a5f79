package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.Assets;
import com.renlevex.visiomoveessential.internal.bundle.Venue;

@Signal(name = "ParametersLoaded")
public class ParametersLoadedSignal extends AbstractSignal {
    public Assets parameters;
    public Venue settings;

    /**
     * No-argument form leaves both fields null.
     */
    public ParametersLoadedSignal() {

    }

    public ParametersLoadedSignal(Assets parameters, Venue settings) {
        this.parameters = parameters;
        this.settings = settings;
    }
}
