package com.renlevex.visiomoveessential.models;

/**
 * The scene of the map that a position or the camera is in: a floor of a building, or outside
 * when no building is given.
 */
public class VMESceneContext {
    /** The ID of the building, null when outside */
    private String buildingID;
    /** The ID of the floor, null when outside */
    private String floorID;

    /** Constructs a scene context outside of any building */
    public VMESceneContext() {
        // Both IDs null is the outside scene.
        this(null, null);
    }

    /** Constructs a scene context on a floor of a building */
    public VMESceneContext(final String buildingID, final String floorID) {
        this.buildingID = buildingID;
        this.floorID = floorID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public String getFloorID() {
        return floorID;
    }

    /** Indicates if the scene is outside of any building */
    public boolean isOutside() {
        // Only the building ID decides, so a floor ID without a building still counts as outside.
        return null == buildingID;
    }
}
