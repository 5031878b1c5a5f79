package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the place of the building manager in the composition; the buildings themselves are
 * read from the venue by the components that show them.
 */
@Component
public class BuildingManager extends VgAfComponent {

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public BuildingManager(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        // Reads no data of its own; aData is handed to the base class as is.
        super(stateMachine, aData);
    }
}
