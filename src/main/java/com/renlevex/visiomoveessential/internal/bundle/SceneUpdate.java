package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

/**
 * Scene update to a view mode, with the building and floor to show; a null building and floor
 * keep the current ones.
 */
public class SceneUpdate extends VMESceneUpdate {
    private VMEViewMode viewMode;
    private String buildingId;
    private String floorId;

    /**
     * Each id may be null on its own, which keeps the current building or the current floor.
     */
    public SceneUpdate(VMEViewMode viewMode, String buildingId, String floorId) {
        this.viewMode = viewMode;
        this.buildingId = buildingId;
        this.floorId = floorId;
    }

    public VMEViewMode viewMode() {
        return viewMode;
    }

    public String buildingId() {
        return buildingId;
    }

    public String floorId() {
        return floorId;
    }
}
