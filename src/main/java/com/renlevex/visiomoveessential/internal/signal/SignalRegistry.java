/*
 * Holds signal names with their classes in a static map. The static initializer fills it once when
 * the class loads, so any lookup after loading sees every entry. A name resolves only to the class
 * written beside it here. For the classes in this package whose annotation is shown, the key
 * equals the @Signal name, as with MapLoaded and LocatePlaceFinish.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.runtime.VgAfStateSignal;

import java.util.HashMap;

/**
 * This class has the sole purpose of supplying the ABAF with a mapping between Signal names and their corresponding
 * Java class.
 */
public class SignalRegistry {
    /**
     * Public, static and not final, so other code can add or replace entries at runtime. A HashMap
     * keeps one class per name, so a second put with the same name replaces the first. Looking up
     * an unregistered name returns null from HashMap.get.
     */
    static public HashMap<String, Class<? extends AbstractSignal>> signalClasses = new HashMap<>();

    static {
        // The order of the puts carries no meaning, because HashMap does not keep insertion order.
        // A new signal needs its name added here with its class, or this map has no entry for it.
        signalClasses.put("InstructionRequest", InstructionRequestSignal.class);
        signalClasses.put("MapListener", MapListenerSignal.class);
        // Keys need not match class names: RouteSetupFinish resolves to RouteResultSignal, and
        // lookup goes by the key string alone.
        signalClasses.put("RouteSetupFinish", RouteResultSignal.class);
        signalClasses.put("MapRequest", MapRequestSignal.class);
        signalClasses.put("DidSelectPlace", DidSelectPlaceSignal.class);
        signalClasses.put("DeviceOrientation", DeviceOrientationSignal.class);
        signalClasses.put("PositionUtilsReady", PositionConverterSignal.class);
        signalClasses.put("PlaceDataUpdated", PlaceDataUpdatedSignal.class);
        signalClasses.put("MapReadyForPlaceUpdateReply", MapReadyForPlaceUpdateReplySignal.class);
        // Likewise, ExploreRequest resolves to CameraRequest, and Explore resolves to
        // CameraMoveEvent. Changing a signal's name means changing its key here too.
        signalClasses.put("ExploreRequest", CameraRequest.class);
        signalClasses.put("PlaceConsumedMapRequest", PlaceConsumedMapRequestSignal.class);
        signalClasses.put("CompassData", CompassDataSignal.class);
        signalClasses.put("Explore", CameraMoveEvent.class);
        signalClasses.put("SurfaceStable", CameraReadySignal.class);
        signalClasses.put("SurfaceChanged", CameraInitSignal.class);
        signalClasses.put("NavigationDestroyFinish", NavigationDestroyFinishSignal.class);
        signalClasses.put("CameraContextUpdate", CameraContextUpdateSignal.class);
        signalClasses.put("MapDragGesture", MapDragGestureSignal.class);
        signalClasses.put("LocationTrackingModeRequest", LocationTrackingModeRequestSignal.class);
        signalClasses.put("RouteSetupViewRequest", RouteFailedSignal.class);
        signalClasses.put("MapTapGesture", MapTapGestureSignal.class);
        signalClasses.put("StatisticsParamsUpdated", SettingsSignal.class);
        signalClasses.put("CompassRequest", CompassRequestSignal.class);
        signalClasses.put("MapLoaded", MapLoadedSignal.class);
        signalClasses.put("Instruction", InstructionSignal.class);
        signalClasses.put("LocationTrackingButtonToggleModesRequest", LocationTrackingButtonToggleModesRequestSignal.class);
        signalClasses.put("NavigationDisplayReady", NavigationDisplayReadySignal.class);
        signalClasses.put("MapView", MapViewSignal.class);
        signalClasses.put("RouteSetupRequest", NewRouteSignal.class);
        signalClasses.put("DidSelectPlaceMediatorRequest", DidSelectPlaceMediatorRequestSignal.class);
        signalClasses.put("LocatePlaceRequest", LocatePlaceRequestSignal.class);
        signalClasses.put("ComputeRouteFinish", ComputeRouteFinishSignal.class);
        signalClasses.put("DidSelectBuilding", DidSelectBuildingSignal.class);
        signalClasses.put("BundleReady", BundleReadySignal.class);
        signalClasses.put("ManipulatorReady", ManipulatorReadySignal.class);
        signalClasses.put("NavigationDisplayRequest", NavigationDisplayRequestSignal.class);
        signalClasses.put("LifeCycleListener", LifeCycleListenerSignal.class);
        signalClasses.put("NavigationDestroyRequest", NavigationDestroyRequestSignal.class);
        signalClasses.put("MapReadyForPlaceUpdate", MapReadyForPlaceUpdateSignal.class);
        signalClasses.put("PlaceDataPosition", PlaceDataPositionSignal.class);
        // SurfaceRenderRequest resolves to ActivityStateEvent. A signal name must match the key,
        // not the class name.
        signalClasses.put("SurfaceRenderRequest", ActivityStateEvent.class);
        signalClasses.put("PlaceListener", PlaceListenerSignal.class);
        signalClasses.put("RouteRequest", RouteFoundSignal.class);
        signalClasses.put("LocationTrackingModeState", LocationTrackingModeStateSignal.class);
        signalClasses.put("InstructionsGenerated", InstructionsGeneratedSignal.class);
        signalClasses.put("NavigationOverlayGenerated", NavigationOverlayGeneratedSignal.class);
        signalClasses.put("IssueReportListener", IssueReportListenerSignal.class);
        signalClasses.put("CameraListener", CameraListenerSignal.class);
        signalClasses.put("DidSelectPlaceMediatorReply", DidSelectPlaceMediatorReplySignal.class);
        signalClasses.put("ParametersLoaded", ParametersLoadedSignal.class);
        // SafeArea resolves to InsetsSignal, and ThemeUpdated resolves to ThemeChangedSignal.
        signalClasses.put("SafeArea", InsetsSignal.class);
        signalClasses.put("ComputeRouteRequest", ComputeRouteRequestSignal.class);
        signalClasses.put("ThemeUpdated", ThemeChangedSignal.class);
        signalClasses.put("CameraReady", CameraControlReadySignal.class);
        signalClasses.put("RouteSetupViewFinish", RerouteSignal.class);
        signalClasses.put("Error", ErrorSignal.class);
        signalClasses.put("FrameDrawn", CameraChangedEvent.class);
        signalClasses.put("NavigationOverlayDestroyed", NavigationOverlayDestroyedSignal.class);
        signalClasses.put("PlaceDataAdded", PlaceDataAddedSignal.class);
        signalClasses.put("BuildingListener", BuildingListenerSignal.class);
        signalClasses.put("LocatePlaceFinish", LocatePlaceFinishSignal.class);
        signalClasses.put("PlaceDataRemoved", PlaceDataRemovedSignal.class);
        signalClasses.put("LocationTrackingModeListener", LocationTrackingModeListenerSignal.class);
        signalClasses.put("PlaceDataLoaded", PlaceDataLoadedSignal.class);
        signalClasses.put("PlaceInfo", PlaceInfoSignal.class);
        signalClasses.put("CompassState", CompassStateSignal.class);
        signalClasses.put("DatasetSelected", DatasetSelectedSignal.class);
        signalClasses.put("LocationData", LocationDataSignal.class);
        signalClasses.put("LoadCustomData", LoadCustomDataSignal.class);
        // State resolves to VgAfStateSignal from the ABAF runtime package, not to a class of this
        // package.
        signalClasses.put("State",VgAfStateSignal.class );

    }
}
