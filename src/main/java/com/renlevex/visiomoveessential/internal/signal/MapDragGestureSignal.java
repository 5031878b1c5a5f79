package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This signal is sent when a map drag is detected
 */
@Signal(name = "MapDragGesture")
public class MapDragGestureSignal extends AbstractSignal {
}
