package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Instruction signal
 * <p>
 * Sent when the current navigation instruction changes, with the index of the new one and of the
 * previous one.
 */
@Signal(name = "Instruction")
public class InstructionSignal extends AbstractSignal {
    public long index;
    public long previousInstruction;

    /**
     * The new index comes first, then the previous one; neither is range-checked.
     */
    public InstructionSignal(long index, long previousInstruction) {
        this.index = index;
        this.previousInstruction = previousInstruction;
    }
}
