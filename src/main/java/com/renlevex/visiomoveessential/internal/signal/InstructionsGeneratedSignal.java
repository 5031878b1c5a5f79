package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.bundle.RouteInstruction;

import java.util.List;

/**
 * Sent when the instructions of the displayed route have been built.
 */
@Signal(name = "InstructionsGenerated")
public class InstructionsGeneratedSignal extends AbstractSignal {
    public List<RouteInstruction> instructions;

    /**
     * The list is stored, not copied, so later changes by the sender show through to receivers.
     */
    public InstructionsGeneratedSignal(List<RouteInstruction> instructions) {
        this.instructions = instructions;
    }
}
