package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the place of the building overlay in the composition.
 */
@Component
public class BuildingOverlay extends VgAfComponent {

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public BuildingOverlay(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        // Holds no state; aData goes unchanged to the base class.
        super(stateMachine, aData);
    }
}
