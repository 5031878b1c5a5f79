// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** The engine and its modules, made once for a map view. */
public class VgIApplication {
    private final VgIEngine engine;
    private final VgIMapModule mapModule;
    private final VgIRoutingModule routingModule;
    private final VgI3DModule threeDModule = new VgI3DModule();
    private final VgINavigationModule navigationModule = new VgINavigationModule();

    VgIApplication(Runnable frameRequester) {
        engine = new VgIEngine(frameRequester);
        mapModule = new VgIMapModule(engine);
        routingModule = new VgIRoutingModule(engine);
    }

    public VgIEngine editEngine() {
        return engine;
    }

    public VgIMapModule editMapModule() {
        return mapModule;
    }

    public VgIRoutingModule editRoutingModule() {
        return routingModule;
    }

    public VgI3DModule edit3dModule() {
        return threeDModule;
    }

    public VgINavigationModule editNavigationModule() {
        return navigationModule;
    }

    public VgIManipulatorManager editManipulatorManager() {
        return engine.manipulatorManager;
    }
}
