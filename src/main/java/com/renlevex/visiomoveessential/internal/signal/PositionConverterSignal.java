package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;

/**
 * PositionUtilsReady signal
 * <p>
 * Carries the converter between map positions and engine positions, once the map and its
 * parameters are both loaded.
 */
@Signal(name = "PositionUtilsReady")
public class PositionConverterSignal extends AbstractSignal {
    /**
     * The converter object itself is handed out, so every receiver shares the same instance.
     */
    public CoordinateConverter converter;

    public PositionConverterSignal(CoordinateConverter converter) {
        this.converter = converter;
    }
}
