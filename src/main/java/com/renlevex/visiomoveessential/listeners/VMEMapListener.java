package com.renlevex.visiomoveessential.listeners;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

/**
 * Told of taps on the map and of scene changes. Every method does nothing here; apps extend this
 * class and override the ones they need.
 */
public class VMEMapListener {
    /**
     * An override of mapSceneDidUpdate must allow a null camera update, which is given for a scene
     * update.
     */
    public VMEMapListener() {
    }

    /** Called when the user taps the map, with the tapped position */
    public void mapDidReceiveTapGesture(VMEMapView mapView, VMEPosition position) {
    }

    /** Called when the camera moves to a scene; the update is null for a scene update */
    public void mapSceneDidUpdate(VMEMapView mapView, VMESceneContext scene, VMECameraUpdate cameraUpdate) {
    }
}
