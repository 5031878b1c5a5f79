package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.Settings;

/**
 * StatisticsParamsUpdated signal
 * <p>
 * Carries the statistics settings after they were loaded or changed.
 */
@Signal(name = "StatisticsParamsUpdated")
public class SettingsSignal extends AbstractSignal {
    /**
     * The settings object itself, not a copy, so every receiver shares one instance.
     */
    public Settings settings;

    public SettingsSignal(Settings settings) {
        this.settings = settings;
    }
}
