/*
 * Carries the loaded app parameters and venue under ParametersLoaded. The no-argument constructor
 * leaves both null so they can be filled later. The other constructor stores both references
 * unchanged.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.Venue;

@Signal(name = "ParametersLoaded")
public class ParametersLoadedSignal extends AbstractSignal {
    public AppParameters parameters;
    public Venue venue;

    public ParametersLoadedSignal() {

    }

    public ParametersLoadedSignal(AppParameters parameters, Venue venue) {
        this.parameters = parameters;
        this.venue = venue;
    }
}
