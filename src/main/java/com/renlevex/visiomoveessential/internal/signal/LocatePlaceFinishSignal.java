/*
 * Carries a request UUID and a place name under the signal name LocatePlaceFinish. The no-argument
 * constructor leaves both fields null so they can be assigned later.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

import java.util.UUID;

@Signal(name = "LocatePlaceFinish")
public class LocatePlaceFinishSignal extends AbstractSignal {
    public UUID requestId;
    public String placeName;

    public LocatePlaceFinishSignal() {

    }

    public LocatePlaceFinishSignal(UUID requestId, String placeName) {
        this.requestId = requestId;
        this.placeName = placeName;
    }
}
