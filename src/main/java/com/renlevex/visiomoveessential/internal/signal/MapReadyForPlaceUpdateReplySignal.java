/*
 * Carries no data. Receivers react only to its name, MapReadyForPlaceUpdateReply.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

@Signal(name = "MapReadyForPlaceUpdateReply")
public class MapReadyForPlaceUpdateReplySignal extends AbstractSignal {
}
