/*
 * Carries the new Manipulator instance itself, so receivers get the object and not only the
 * notice. The field is public and can be reassigned.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.components.Manipulator;

/**
 * Lets everyone know that the manipulator has been created.
 */
@Signal(name = "ManipulatorReady")
public class ManipulatorReadySignal extends AbstractSignal {
    public Manipulator manipulator;

    public ManipulatorReadySignal(Manipulator manipulator) {
        this.manipulator = manipulator;
    }
}
