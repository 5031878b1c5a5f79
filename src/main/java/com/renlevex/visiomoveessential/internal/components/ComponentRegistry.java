/*
 * Maps component names to the Java classes that implement them, in one public static HashMap
 * filled by a static initializer. The initializer runs once, when the class is first initialized,
 * so every entry is in place before any code reads the map. A lookup by name returns the class
 * registered for it, and a name that is not in the map gives null from get. Several keys differ
 * from the name of the class they map to, so a name cannot be turned into a class by reading it.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.AbstractComponent;

import java.util.HashMap;

/**
 * Holds only the static map and has no instance state or methods, so it is used through the class
 * name.
 */
public class ComponentRegistry
{
/**
 * The component classes, keyed by component name
 */
    public static HashMap<String, Class<? extends AbstractComponent>> componentClasses = new HashMap<>();
    static {
        // Each put binds one name to one class. HashMap.put replaces an earlier value under the
        // same key, so a repeated key would keep only its last class, and the order of these lines
        // would then matter. The 62 entries here all use distinct keys.
        componentClasses.put("VMERouteSetupController", RouteSignalRelay.class);
        componentClasses.put("VMEBuildingOverlay", BuildingOverlay.class);
        componentClasses.put("VMEBuildingListenerMediator", BuildingListenerMediator.class);
        componentClasses.put("VMELocatePlaceButtonView", LocatePlaceButton.class);
        componentClasses.put("VMELocationAPIBridge", LocationAPIBridge.class);
        // Lookups match the key string exactly, so "VMECameraDrivenExplorer" resolves to
        // ViewModeController. Renaming the class here keeps that name working, while changing the
        // key string moves the entry to a new name.
        componentClasses.put("VMECameraDrivenExplorer", ViewModeController.class);
        componentClasses.put("VMEErrorView", ErrorViewComponent.class);
        componentClasses.put("VMENavigationInstructionSource", RouteInstructionsComponent.class);
        componentClasses.put("VMELayerManager", FloorLayerAnimator.class);
        componentClasses.put("VMEPlaceOverlay", PlaceOverlay.class);
        componentClasses.put("VMEThemeLoader", ThemeLoader.class);
        componentClasses.put("VMELocationTrackingModeAPIBridge", TrackingModeComponent.class);
        componentClasses.put("VMECompassDataSource", CompassSensorComponent.class);
        componentClasses.put("VMELifeCycleListenerMediator", MapLifeCycleDispatcher.class);
        componentClasses.put("VMERouteSetupView", RouteSetupView.class);
        componentClasses.put("VMEBundleFactory", BundleFactory.class);
        componentClasses.put("VMELocationOverlay", LocationMarkerComponent.class);
        componentClasses.put("VMEStatisticsAPIBridge", StatisticsAPIBridge.class);
        componentClasses.put("VMECameraManager", CameraController.class);
        componentClasses.put("VMEExploreSolver", ExploreSolver.class);
        componentClasses.put("VMEStyleAPIBridge", FontController.class);
        componentClasses.put("VMEResourceManager", ResourceManager.class);
        componentClasses.put("VMELocatePlaceView", LocatePlaceView.class);
        // The key and the class name differ here too: a lookup of "VMEBundleSelector" gets
        // BundleUpdater, and "VMEStatisticsManager" on the next line gets PositionReporter.
        componentClasses.put("VMEBundleSelector", BundleUpdater.class);
        componentClasses.put("VMEStatisticsManager", PositionReporter.class);
        componentClasses.put("VMECompassView", CompassButtonComponent.class);
        componentClasses.put("VMEBuildingManager", BuildingManager.class);
        componentClasses.put("VMETopSafeMarginView", TopSafeMargin.class);
        componentClasses.put("VMELocationTrackerView", TrackerButtonComponent.class);
        componentClasses.put("VMESelectorView", SelectorView.class);
        componentClasses.put("VMEOverlayViewManager", AnchoredViewComponent.class);
        componentClasses.put("VMEPlaceInfoView", PlaceInfoView.class);
        componentClasses.put("VMEMapInteractionDispatcher", MapInteractionDispatcher.class);
        componentClasses.put("VMESafeAreaDispatcher", SafeAreaDispatcher.class);
        componentClasses.put("VMEMapAPIBridge", MapAPIBridge.class);
        componentClasses.put("VMEDeviceOrientationDispatcher", OrientationComponent.class);
        componentClasses.put("VMEPlaceListenerMediator", PlaceListenerMediator.class);
        componentClasses.put("VMERouteComputer", RouteComputer.class);
        componentClasses.put("VMELocationTrackingModeListenerMediator", LocationTrackingModeListenerMediator.class);
        componentClasses.put("VMEParametersLoader", LocaleLoaderComponent.class);
        componentClasses.put("VMEPlaceSelectedDispatcher", PlaceSelectedDispatcher.class);
        componentClasses.put("VMELocationTracker", LocationFollowComponent.class);
        componentClasses.put("VMECameraListenerMediator", CameraListenerMediator.class);
        componentClasses.put("VMEUiChoreographer", StateLayoutComponent.class);
        componentClasses.put("VMEComputeRouteAPIBridge", RouteComputeComponent.class);
        componentClasses.put("VMEMapListenerMediator", MapListenerMediator.class);
        componentClasses.put("VMERouteView", RouteView.class);
        componentClasses.put("VMECustomDataManager", CustomDataComponent.class);
        componentClasses.put("VMESplashView", SplashView.class);
        // A lookup of "VMEPlaceInfoAPIBridge" returns BroadcastSender, and no other key in the map
        // points at that class.
        componentClasses.put("VMEPlaceInfoAPIBridge", BroadcastSender.class);
        componentClasses.put("VMEManipulator", Manipulator.class);
        componentClasses.put("VMESceneView", SceneView.class);
        componentClasses.put("VMENavigationController", NavigationComponent.class);
        componentClasses.put("VMENavigationOverlay", GuidanceComponent.class);
        componentClasses.put("VMEUtilsController", ViewDataComponent.class);
        componentClasses.put("VMENavigationView", NavigationView.class);
        componentClasses.put("VMEPlaceSelectedSolver", PlaceSelectedSolver.class);
        componentClasses.put("VMEMarkerOverlay", MarkerComponent.class);
        componentClasses.put("VMEPlaceDataSource", PlaceComponent.class);
        componentClasses.put("VMELocatePlaceAPIBridge", SearchViewComponent.class);
        componentClasses.put("VMERouteController", RerouteComponent.class);
        componentClasses.put("VMEMapLoader", MapComponent.class);
    }
}
