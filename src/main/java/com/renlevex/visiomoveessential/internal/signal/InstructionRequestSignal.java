package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * Asks to make the given navigation instruction the current one.
 */
@Signal(name = "InstructionRequest")
public class InstructionRequestSignal extends AbstractSignal {
    /**
     * Index of the wanted instruction, stored without a range check.
     */
    public long instructionIndex;

    public InstructionRequestSignal(long instructionIndex) {
        this.instructionIndex = instructionIndex;
    }
}
