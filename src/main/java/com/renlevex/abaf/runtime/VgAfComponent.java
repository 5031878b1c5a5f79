package com.renlevex.abaf.runtime;

import com.renlevex.abaf.api.AbstractComponent;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Base of the components that a {@link VgAfStateMachine} builds. Its fields are set before the
 * field initialisers and the constructor of the subclass run, so both can already use them.
 */
public abstract class VgAfComponent extends AbstractComponent {
    /** The machine that builds this component. */
    protected final VgAfStateMachine mStateMachine;
    /** Identifies this instance, e.g. as the requester that a reply signal is meant for. */
    protected final UUID mID = UUID.randomUUID();
    /**
     * The machine's live map of components by instance name; while this one is built, it holds those
     * built before it.
     */
    protected final Map<String, AbstractComponent> mComponents;

    /**
     * @param stateMachine the machine building this component
     * @param data the component's entry in the composition
     */
    public VgAfComponent(VgAfStateMachine stateMachine, JSONObject data) {
        // Set here, in the superclass constructor, before any field initialiser or constructor
        // code of the subclass runs.
        mStateMachine = stateMachine;
        // This is the machine's own map, shared rather than copied, so later components appear in
        // it. This component is only put in after its constructor returns, so it never finds
        // itself here while being built.
        mComponents = stateMachine.mComponents;
    }
}
