/*
 * Collects the loaded map's surface view, its frame and the engine modules taken from its
 * application. The constructor asks the application for the map, routing, 3D and navigation
 * modules. mapContainer must therefore be non-null, with a usable application, when the signal is
 * built.
 */
package com.renlevex.visiomoveessential.internal.signal;

import android.widget.FrameLayout;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgI3DModule;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgINavigationModule;
import com.renlevex.libVisioMove.VgIRoutingModule;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

/**
 * MapLoaded signal
 * <p>
 * Received when the map is ready
 */

@Signal(name = "MapLoaded")
public class MapLoadedSignal extends AbstractSignal {
    private VgI3DModule threeDModule;
    public VgIApplication application;
    public VgIMapModule mapModule;
    public VgIRoutingModule routingModule;
    public VgINavigationModule navigationModule;
    public FrameLayout frame;
    public VMECameraSurfaceView mapContainer;

    /**
     * Each module is fetched once here, so receivers get the references taken at construction and
     * not fresh lookups.
     */
    public MapLoadedSignal(VMECameraSurfaceView mapContainer, FrameLayout frame) {
        this.mapContainer = mapContainer;
        this.application = mapContainer.getApplication();
        this.mapModule = this.application.editMapModule();
        this.routingModule = this.application.editRoutingModule();
        this.threeDModule = this.application.edit3dModule();
        this.navigationModule = this.application.editNavigationModule();
        this.frame = frame;
    }
}
