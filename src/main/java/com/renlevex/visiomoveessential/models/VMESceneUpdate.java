package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.SceneUpdate;

/**
 * A change of scene: a view mode, and for the floor view the building to show.
 */
public abstract class VMESceneUpdate {
    /** Returns a scene update to the given view mode, in the current building */
    public static VMESceneUpdate newViewMode(final VMEViewMode viewMode) {
        // A null building ID keeps the current building. The floor argument is always null from
        // these factories.
        return new SceneUpdate(viewMode, null, null);
    }

    /** Returns a scene update to the given view mode, in the building with the given ID */
    public static VMESceneUpdate newViewModeBuildingID(final VMEViewMode viewMode, final String buildingID) {
        return new SceneUpdate(viewMode, buildingID, null);
    }
}
