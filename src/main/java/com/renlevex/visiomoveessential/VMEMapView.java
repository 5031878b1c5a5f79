/*
 * Hosts a map in a RelativeLayout whose behavior lives in a VgAfStateMachine built from a raw JSON
 * resource, while the view itself mostly forwards calls. Construction reads the layout attributes
 * first. Then initialize builds the machine, fetches its named components into interface-typed
 * fields and pushes the map properties into them. Most public methods call one of those fields and
 * return a fixed fallback (false, null, an empty list or a default value) when it is null.
 * loadMap, onPause, onResume and the listener setters talk to the machine itself. dispose drops
 * the machine, and unloadMap runs initialize again to build a new one.
 */
package com.renlevex.visiomoveessential;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgILicenseManager;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.callbacks.VMECustomDataRefreshCallback;
import com.renlevex.visiomoveessential.callbacks.VMEPlaceFilterCallback;
import com.renlevex.visiomoveessential.callbacks.VMESearchViewCallback;
import com.renlevex.visiomoveessential.enums.VMEAnchorMode;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAltitudeMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceDisplayMode;
import com.renlevex.visiomoveessential.internal.components.ComponentRegistry;
import com.renlevex.visiomoveessential.internal.contracts.MapBundleFactory;
import com.renlevex.visiomoveessential.internal.contracts.CameraControl;
import com.renlevex.visiomoveessential.internal.contracts.ComputeRouteBridge;
import com.renlevex.visiomoveessential.internal.contracts.CustomDataProvider;
import com.renlevex.visiomoveessential.internal.contracts.LocationConverter;
import com.renlevex.visiomoveessential.internal.contracts.ActiveToggle;
import com.renlevex.visiomoveessential.internal.contracts.TrackingModeHolder;
import com.renlevex.visiomoveessential.internal.contracts.MapCameraController;
import com.renlevex.visiomoveessential.internal.contracts.ViewAnchorer;
import com.renlevex.visiomoveessential.internal.contracts.StringConsumer;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.contracts.SearchRequester;
import com.renlevex.visiomoveessential.internal.contracts.StatisticsOptions;
import com.renlevex.visiomoveessential.internal.contracts.FontSetter;
import com.renlevex.visiomoveessential.internal.contracts.ViewVisibilitySettings;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.signal.CameraListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.MapListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;
import com.renlevex.visiomoveessential.internal.signal.BuildingListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.ActivityStateEvent;
import com.renlevex.visiomoveessential.internal.signal.LifeCycleListenerSignal;
import com.renlevex.visiomoveessential.internal.signal.SignalRegistry;
import com.renlevex.visiomoveessential.internal.utils.VersionUtils;
import com.renlevex.visiomoveessential.internal.utils.JsonUtils;
import com.renlevex.visiomoveessential.listeners.VMEBuildingListener;
import com.renlevex.visiomoveessential.listeners.VMECameraListener;
import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;
import com.renlevex.visiomoveessential.listeners.VMELocationTrackingModeListener;
import com.renlevex.visiomoveessential.listeners.VMEMapListener;
import com.renlevex.visiomoveessential.listeners.VMEPlaceListener;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECategory;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;
import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;
import com.renlevex.visiomoveessential.models.VMEPlaceSize;
import com.renlevex.visiomoveessential.models.VMEPlaceVisibilityRamp;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class VMEMapView extends RelativeLayout {
    static {
        // Runs once when the class is first initialized, before any constructor, so the native
        // VisioMove code is loaded before a state machine is created.
        System.loadLibrary("VisioMove");
    }

    /**
     * These component references are fetched by name from the state machine in bindComponents.
     * They start null and stay null when no machine could be built, and most public methods that
     * use one check it and return a fallback instead.
     */
    private StringConsumer placeInfoBridge;
    private MapCameraController mapBridge;
    private LocationConverter locationBridge;
    private ComputeRouteBridge computeRouteBridge;
    private TrackingModeHolder locationTrackingBridge;
    private SearchRequester locatePlaceBridge;
    private ViewAnchorer overlayViewManager;
    private PlaceRepository placeDataSource;
    private StatisticsOptions statisticsBridge;
    private MapBundleFactory bundleFactory;
    private ViewVisibilitySettings uiChoreographer;
    private FontSetter styleBridge;
    private ActiveToggle locationOverlay;
    /**
     * Null until createStateMachine succeeds, and set back to null by disposeStateMachine or
     * dispose.
     */
    private VgAfStateMachine stateMachine = null;

    private CameraControl cameraManager;
    private CustomDataProvider customDataManager;

    /// Map properties
    private String mapHash = null;
    /**
     * These fields hold the attribute values only until applyMapSettings passes them to the bundle
     * factory. The public getters read the factory, not these fields.
     */
    private String mapPath = null;
    /**
     * This default stays unless layout XML sets the attribute, which readAttributes then reads.
     */
    private String mapServerUrl = "https://mapserver.example";
    /**
     * 0 when the attribute is absent. It is stored and set as an int, while getMapSecretCode
     * returns a long.
     */
    private int mapSecretCode = 0;

    public static final String TAG = "VisioMoveEssential";

    /**
     * Used when the view is built with an attribute set, as from a layout. Like the other
     * constructors, it does all setup through initView.
     */
    public VMEMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No default style is given here; the three- and four-argument constructors pass theirs on
        // to the attributes.
        initView(context, attrs, 0, 0);
    }

    /**
     * defStyle goes both to the RelativeLayout superclass and to readAttributes, so a theme style
     * can supply the map attributes.
     */
    public VMEMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle, 0);
    }

    /**
     * This form needs API 21, as the annotation marks, because the four-argument RelativeLayout
     * constructor exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VMEMapView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The order is fixed. Components can be fetched only once the machine exists, and
     * applyMapSettings needs the bundle factory and custom data manager bound to pass the property
     * fields on. unloadMap calls this again after construction.
     */
    private void initialize() {
        createStateMachine();
        bindComponents();
        applyMapSettings();
    }

    /**
     * Attributes are read first, so the map property fields are filled before initialize hands
     * them to the components.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        readAttributes(context, attrs, defStyle, defStyleRes);

        setGravity(Gravity.CENTER);

        // isInEditMode is true only in a layout editor preview, and initialize still runs in that
        // case.
        if (isInEditMode()) {
            // We are in an interface designer, draw a placeholder
            setBackgroundResource(R.drawable.vme_map_place_holder);
        }

        initialize();
    }

    /**
     * Any earlier machine is disposed and its child views are removed before the new machine is
     * built, so a rebuild from unloadMap starts with an empty layout.
     */
    private void createStateMachine() {
        if (stateMachine != null) {
            disposeStateMachine();
            removeAllViews();
        }

        try {
            // If the resource yields null, no machine is created, stateMachine stays null and
            // bindComponents later does nothing.
            JSONObject diagramFrameworkJson = JsonUtils.loadJsonResource(getContext(), R.raw.vme_state_machine);
            if (diagramFrameworkJson != null) {
                // Besides the JSON description, the machine receives the component and signal
                // class registries, the shared ActionMap table and the AppState class.
                stateMachine = new VgAfStateMachine(
                        getContext(),
                        ComponentRegistry.componentClasses,
                        SignalRegistry.signalClasses,
                        ActionMap.actionMap,
                        AppState.class,
                        diagramFrameworkJson
                );
                // The first signal sent to the new machine carries this view itself, and it goes
                // out before bindComponents fetches any component.
                stateMachine.sendBroadcast(new MapViewSignal(this));
            }
        } catch (RuntimeException e) {
            // A RuntimeException thrown while building or during that first broadcast is printed,
            // and the partly built machine is disposed, which leaves stateMachine null. Other
            // throwables propagate out of the constructor.
            e.printStackTrace();
            disposeStateMachine();
        }
    }

    /**
     * Resolves the four map attributes from the layout, the default style attribute and the style
     * resource, in the precedence obtainStyledAttributes applies.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.VMEMapView, defStyle, defStyleRes);

        // getString gives null when mapPath or mapHash is not set, and that null is later passed
        // to the bundle factory's setters as is.
        mapPath = ta.getString(R.styleable.VMEMapView_mapPath);
        mapSecretCode = ta.getInt(R.styleable.VMEMapView_mapSecretCode, 0);
        mapHash = ta.getString(R.styleable.VMEMapView_mapHash);
        // The hasValue guard matters: an unconditional getString would replace the field's default
        // with null whenever the attribute is absent.
        if (ta.hasValue(R.styleable.VMEMapView_mapServerUrl)) {
            mapServerUrl = ta.getString(R.styleable.VMEMapView_mapServerUrl);
        }

        // A TypedArray must be recycled once read, and it may not be used afterwards.
        ta.recycle();
    }

    /**
     * Each component is looked up by its string name and cast to the interface this view calls, so
     * a component of another type throws ClassCastException here. When no machine exists the block
     * is skipped, and the fields keep whatever values they had.
     */
    private void bindComponents() {
        if (stateMachine != null) {
            computeRouteBridge = (ComputeRouteBridge) stateMachine.getComponent("computeRouteAPIBridge");
            locationBridge = (LocationConverter) stateMachine.getComponent("locationAPIBridge");
            locationTrackingBridge = (TrackingModeHolder) stateMachine.getComponent("locationTrackingModeAPIBridge");
            overlayViewManager = (ViewAnchorer) stateMachine.getComponent("overlayViewManager");
            placeDataSource = (PlaceRepository) stateMachine.getComponent("placeDataSource");
            placeInfoBridge = (StringConsumer) stateMachine.getComponent("placeInfoAPIBridge");
            locatePlaceBridge = (SearchRequester) stateMachine.getComponent("locatePlaceAPIBridge");
            mapBridge = (MapCameraController) stateMachine.getComponent("mapAPIBridge");
            statisticsBridge = (StatisticsOptions) stateMachine.getComponent("statisticsAPIBridge");
            bundleFactory = (MapBundleFactory) stateMachine.getComponent("bundleFactory");
            uiChoreographer = (ViewVisibilitySettings) stateMachine.getComponent("uiChoreographer");
            styleBridge = (FontSetter) stateMachine.getComponent("styleAPIBridge");
            locationOverlay = (ActiveToggle) stateMachine.getComponent("locationOverlay");
            cameraManager = (CameraControl) stateMachine.getComponent("cameraManager");
            customDataManager = (CustomDataProvider) stateMachine.getComponent("customDataManager");
        }
    }

    /**
     * The values go through the public setters, so they take the same null-guarded paths as calls
     * made by the app. The server URL reaches both the custom data manager and the bundle factory.
     */
    private void applyMapSettings() {
        setMapPath(mapPath);
        setMapSecretCode(mapSecretCode);
        setMapHash(mapHash);
        setMapServerUrl(mapServerUrl);
    }

    /**
     * A second call finds stateMachine null and does nothing.
     */
    private void disposeStateMachine() {
        if (stateMachine != null) {
            stateMachine.dispose();
            stateMachine = null;
        }
    }

    public static String getDataSDKVersion() {
        return VgILicenseManager.staticGetVersion();
    }

    /**
     * The license manager's minimum data SDK version is returned only when
     * VersionUtils.compareVersions gives exactly 1 for it against the 2.1.3 literal. Any other
     * result returns the literal.
     */
    public static String getMinDataSDKVersion() {
        final String minDataSDKVersion = "2.1.3";
        if (1 == VersionUtils.compareVersions(VgILicenseManager.staticGetMinimumDataSDKVersion(), minDataSDKVersion)) {
            return VgILicenseManager.staticGetMinimumDataSDKVersion();
        } else {
            return minDataSDKVersion;
        }
    }

    public static String getVersion() {
        return "1.27.0";
    }

    /**
     * The four addOverlayView overloads differ only in how the view is anchored: to a VMEPosition
     * or to a place id, each with or without a VMEAnchorMode. All of them return false when no
     * overlay manager was bound.
     */
    public boolean addOverlayView(String identifier, View overlayView, VMEPosition position) {
        if (overlayViewManager != null) {
            return overlayViewManager.anchorViewToPosition(identifier, overlayView, position);
        }

        return false;
    }

    public boolean addOverlayView(String identifier, View overlayView, VMEPosition position, final VMEAnchorMode anchoring) {
        if (overlayViewManager != null) {
            return overlayViewManager.anchorViewToPositionWithMode(identifier, overlayView, position, anchoring);
        }

        return false;
    }

    public boolean addOverlayView(String identifier, View overlayView, String placeId) {
        if (overlayViewManager != null) {
            return overlayViewManager.anchorViewToPlace(identifier, overlayView, placeId);
        }

        return false;
    }

    public boolean addOverlayView(String identifier, View overlayView, String placeId, final VMEAnchorMode anchoring) {
        if (overlayViewManager != null) {
            return overlayViewManager.anchorViewToPlaceWithMode(identifier, overlayView, placeId, anchoring);
        }

        return false;
    }

    /**
     * Returns false when no place data source is bound. Otherwise it passes the data source's own
     * result through.
     */
    public boolean addPlace(String placeId, Uri modelUrl, JSONObject metaData, VMEPosition position) {
        if (placeDataSource != null) {
            return placeDataSource.addPlace(placeId, modelUrl, metaData, position);
        }

        return false;
    }

    /**
     * This full form forwards every placement option to addPlaceFull in the same order, with
     * rampTransition2D last on both sides.
     */
    public boolean addPlace(String placeId,
                            Uri modelUrl,
                            JSONObject metaData,
                            VMEPosition position,
                            VMEPlaceSize size,
                            VMEPlaceAnchorMode anchoring,
                            VMEPlaceAltitudeMode elevation,
                            VMEPlaceDisplayMode display,
                            VMEPlaceOrientation orientation,
                            VMEPlaceVisibilityRamp rampTransition2D) {
        if (placeDataSource != null) {
            return placeDataSource.addPlaceFull(placeId, modelUrl, metaData, position, size, anchoring, elevation, display, orientation, rampTransition2D);
        }
        return false;
    }

    /**
     * With no map bridge bound, the camera update is dropped without any signal to the caller.
     */
    public void animateCamera(VMECameraUpdate update) {
        if (mapBridge != null) {
            mapBridge.animateCamera(update);
        }
    }

    /**
     * When mapBridge is null, the callback is never invoked, so a caller waiting on it gets
     * nothing.
     */
    public void animateCamera(VMECameraUpdate update, float duration, final VMEAnimationCallback callback) {
        if (mapBridge != null) {
            mapBridge.animateCamera(update, duration, callback);
        }
    }

    public void animateScene(VMESceneUpdate update) {
        if (mapBridge != null) {
            mapBridge.animateScene(update);
        }
    }

    /**
     * As with animateCamera, when no compute-route bridge is bound the callback is never called.
     */
    public void computeRoute(VMERouteRequest mapRouteRequest, final VMEComputeRouteCallback callback) {
        if (computeRouteBridge != null) {
            computeRouteBridge.requestRoute(mapRouteRequest, callback);
        }
    }

    /**
     * Returns null when no location bridge is bound, so callers must handle a null result.
     * createPositionFromLocation behaves the same way.
     */
    public VMELocation createLocationFromLocation(Location location) {
        if (locationBridge != null) {
            return locationBridge.toVMELocation(location);
        }
        return null;
    }

    public VMEPosition createPositionFromLocation(Location location) {
        if (locationBridge != null) {
            return locationBridge.toVMEPosition(location);
        }
        return null;
    }

    /**
     * The declared FileNotFoundException comes from the factory's deleteCachedMap and passes
     * straight to the caller.
     */
    public void deleteCachedMap(String mapHash) throws FileNotFoundException {
        bundleFactory.deleteCachedMap(mapHash);
    }

    /**
     * Takes the same steps as disposeStateMachine. The component fields keep their references
     * afterwards, and only unloadMap builds a new machine.
     */
    public void dispose() {
        if (stateMachine != null) {
            stateMachine.dispose();
            stateMachine = null;
        }
    }

    /**
     * Unlike most forwarding methods, this one tells the caller when the manager is missing: the
     * callback is invoked at once with false and the message "No interface available".
     */
    public void fetchCustomData(final VMECustomDataRefreshCallback callback) {
        if (customDataManager != null) {
            customDataManager.refreshCustomData(callback);
        } else {
            callback.refreshCustomDataDidFinish(false, "No interface available");
        }
    }

    /**
     * Returns the compute-route bridge's getRouteIds, the same list that setExcludedAttributes
     * writes. Without the bridge, each call returns a new empty list.
     */
    public List<String> getAttributes() {
        if (computeRouteBridge != null) {
            return computeRouteBridge.getRouteIds();
        }
        return new ArrayList<>();
    }

    /**
     * The hash argument is independent of the one set with setMapHash, and the descriptor comes
     * straight from the bundle factory.
     */
    public VMEMapDescriptor getCachedMapDescriptor(String mapHash) {
        return bundleFactory.getCachedMapDescriptor(mapHash);
    }

    public VMECameraContext getCameraContext() {
        if (cameraManager != null) {
            return cameraManager.getCameraContext();
        }
        return null;
    }

    /**
     * Starts from ANIMATION, so that value is reported whenever no camera manager is bound.
     */
    public VMECameraMoveReason getCameraMoveReason() {
        VMECameraMoveReason cameraMoveReason = VMECameraMoveReason.ANIMATION;
        if (cameraManager != null) {
            cameraMoveReason = cameraManager.getMoveReason();
        }
        return cameraMoveReason;
    }

    public VMECategory getCategory(String categoryId) {
        if (placeDataSource != null) {
            return placeDataSource.getCategory(categoryId);
        }

        return null;
    }

    /**
     * Reports true when the location overlay is absent, the same default as the navigation header
     * and selector visibility getters.
     */
    public boolean getCompassHeadingMarkerVisible() {
        if (locationOverlay != null) {
            return locationOverlay.isActive();
        }
        return true;
    }

    /**
     * Without a manager, a new empty JSONObject is returned rather than null, so callers can query
     * keys directly.
     */
    public JSONObject getCustomData() {
        if (customDataManager != null) {
            return customDataManager.getCustomData();
        }
        return new JSONObject();
    }

    /**
     * The NONE and FOLLOW default is built first. A bound bridge replaces the whole list with its
     * getModes result rather than adding to it.
     */
    public List<VMELocationTrackingMode> getLocationTrackingButtonToggleModes() {
        List<VMELocationTrackingMode> toggles = new ArrayList<>();

        toggles.add(VMELocationTrackingMode.NONE);
        toggles.add(VMELocationTrackingMode.FOLLOW);

        if (locationTrackingBridge != null) {
            toggles = locationTrackingBridge.getModes();
        }

        return toggles;
    }

    /**
     * NONE is reported when no tracking bridge is bound.
     */
    public VMELocationTrackingMode getLocationTrackingMode() {
        VMELocationTrackingMode locationMode = VMELocationTrackingMode.NONE;

        if (locationTrackingBridge != null) {
            locationMode = locationTrackingBridge.getCurrentMode();
        }

        return locationMode;
    }

    /**
     * The map property getters read the bundle factory, not the attribute fields. Without a
     * factory they fall back to an empty string, or 0 for the secret code.
     */
    public String getMapHash() {
        String result = "";
        if (bundleFactory != null) {
            result = bundleFactory.getMapHash();
        }
        return result;
    }

    public String getMapPath() {
        String result = "";
        if (bundleFactory != null) {
            result = bundleFactory.getMapPath();
        }
        return result;
    }

    public long getMapSecretCode() {
        long result = 0;
        if (bundleFactory != null) {
            result = bundleFactory.getMapSecretCode();
        }
        return result;
    }

    public String getMapServerUrl() {
        String result = "";
        if (bundleFactory != null) {
            result = bundleFactory.getMapServerUrl();
        }
        return result;
    }

    /**
     * Returns the compute-route bridge's getWaypoints, the list that setExcludedModalities writes.
     */
    public List<String> getModalities() {
        if (computeRouteBridge != null) {
            return computeRouteBridge.getWaypoints();
        }
        return new ArrayList<>();
    }

    public boolean getNavigationHeaderViewVisible() {
        if (uiChoreographer != null) {
            return uiChoreographer.isNavigationHeaderViewVisible();
        }
        return true;
    }

    public VMEPlace getPlace(String placeId) {
        if (placeDataSource != null) {
            return placeDataSource.getPlace(placeId);
        }
        return null;
    }

    public List<VMEPosition> getPlaceBoundingPositions(String placeId) {
        if (placeDataSource != null) {
            return placeDataSource.getPlacePositions(placeId);
        }
        return new ArrayList<>();
    }

    public VMEPosition getPlacePosition(String placeId) {
        if (placeDataSource != null) {
            return placeDataSource.getPlacePosition(placeId);
        }
        return null;
    }

    /**
     * Defaults to true when no bundle factory is bound.
     */
    public boolean getPromptUserToDownloadMap() {
        boolean result = true;
        if (bundleFactory != null) {
            result = bundleFactory.getPromptUserToDownloadMap();
        }
        return result;
    }

    public boolean getSelectorViewVisible() {
        if (uiChoreographer != null) {
            return uiChoreographer.isSelectorViewVisible();
        }
        return true;
    }

    /**
     * Exposes the live machine, or null after dispose or a failed build. Callers holding it bypass
     * the component fields entirely.
     */
    public VgAfStateMachine getStateMachine() {
        return stateMachine;
    }

    public List<String> getStatisticsTrackedPlaceIDs() {
        if (statisticsBridge != null) {
            return statisticsBridge.getTrackedPlaceIds();
        }
        return new ArrayList<>();
    }

    /**
     * The statistics getters all read false when no statistics bridge is bound.
     * isStatisticsLogInterest maps to the bridge's isTrackEvents.
     */
    public boolean isStatisticsLog() {
        if (statisticsBridge != null) {
            return statisticsBridge.isEnabled();
        }
        return false;
    }

    public boolean isStatisticsLogCamera() {
        if (statisticsBridge != null) {
            return statisticsBridge.isTrackCamera();
        }
        return false;
    }

    public boolean isStatisticsLogInterest() {
        if (statisticsBridge != null) {
            return statisticsBridge.isTrackEvents();
        }
        return false;
    }

    public boolean isStatisticsLogLocation() {
        if (statisticsBridge != null) {
            return statisticsBridge.isTrackLocation();
        }
        return false;
    }

    /**
     * Starts the machine. By this point the constructor has already passed the map properties to
     * the bundle factory, along with any later setter calls.
     */
    public void loadMap() {
        stateMachine.startMachine();
    }

    /**
     * The host's pause and resume reach the machine as an ActivityStateEvent carrying false for
     * pause and true for resume.
     */
    public void onPause() {
        stateMachine.sendBroadcast(new ActivityStateEvent(false));
    }

    public void onResume() {
        stateMachine.sendBroadcast(new ActivityStateEvent(true));
    }

    public List<String> queryAllCategoryIDs() {
        if (placeDataSource != null) {
            return placeDataSource.getCategoryIds();
        }

        return new ArrayList<>();
    }


    public List<String> queryAllPlaceIDs() {
        if (placeDataSource != null) {
            return placeDataSource.getPlaceIds();
        }

        return new ArrayList<>();
    }

    /**
     * No callback is invoked when the data source is missing.
     */
    public void queryPlaces(VMEPlaceFilter filter, VMEPlaceFilterCallback callback) {
        if (placeDataSource != null) {
            placeDataSource.queryPlaces(filter, callback);
        }
    }

    public boolean removeOverlayView(String identifier) {
        if (overlayViewManager != null) {
            return overlayViewManager.removeAnchor(identifier);
        }

        return false;
    }

    public boolean removePlace(String placeId) {
        if (placeDataSource != null) {
            return placeDataSource.removePlace(placeId);
        }

        return false;
    }

    /**
     * The single-id and list forms call separate data source methods, resetPlaceColor and
     * resetPlaceColors, and both return false without a data source.
     */
    public boolean resetPlaceColor(String placeId) {
        if (placeDataSource != null) {
            return placeDataSource.resetPlaceColor(placeId);
        }

        return false;
    }

    public boolean resetPlaceColor(List<String> places) {
        if (placeDataSource != null) {
            return placeDataSource.resetPlaceColors(places);
        }

        return false;
    }

    /**
     * The listener setters keep nothing in this view. Each wraps the listener with this view in a
     * signal and broadcasts it, so the machine must exist when they are called.
     */
    public void setBuildingListener(VMEBuildingListener buildingListener) {
        stateMachine.sendBroadcast(new BuildingListenerSignal(this, buildingListener));
    }

    public void setCameraListener(VMECameraListener cameraListener) {
        stateMachine.sendBroadcast(new CameraListenerSignal(this, cameraListener));
    }

    public void setCompassHeadingMarkerVisible(boolean visible) {
        if (locationOverlay != null) {
            locationOverlay.setActive(visible);
        }
    }

    /**
     * Writes the list that the compute-route bridge returns from getRouteIds, which getAttributes
     * reads back.
     */
    public void setExcludedAttributes(List<String> attributes) {
        if (computeRouteBridge != null) {
            computeRouteBridge.setRouteIds(attributes);
        }
    }

    /**
     * Writes through setWaypoints, the list that getModalities reads back.
     */
    public void setExcludedModalities(List<String> modalities) {
        if (computeRouteBridge != null) {
            computeRouteBridge.setWaypoints(modalities);
        }
    }

    public void setFocusOnMap() {
        if (mapBridge != null) {
            mapBridge.reset();
        }
    }

    public void setLifeCycleListener(VMELifeCycleListener lifeCycleListener) {
        stateMachine.sendBroadcast(new LifeCycleListenerSignal(this, lifeCycleListener));
    }

    public void setLocationTrackingButtonToggleModes(List<VMELocationTrackingMode> modes) {
        if (locationTrackingBridge != null) {
            locationTrackingBridge.setModes(modes);
        }
    }

    /**
     * Goes through requestMode rather than setting the mode directly. getLocationTrackingMode
     * reads the bridge's getCurrentMode instead.
     */
    public void setLocationTrackingMode(VMELocationTrackingMode mode) {
        if (locationTrackingBridge != null) {
            locationTrackingBridge.requestMode(mode);
        }
    }

    public void setLocationTrackingModeListener(VMELocationTrackingModeListener locationTrackingModeListener) {
        stateMachine.sendBroadcast(new LocationTrackingModeListenerSignal(this, locationTrackingModeListener));
    }

    /**
     * Returns false without a style bridge. Otherwise it returns the bridge's result for the given
     * URI string.
     */
    public boolean setMapFont(String uri) {
        if (styleBridge != null) {
            return styleBridge.setFont(uri);
        }
        return false;
    }

    /**
     * Only the bundle factory keeps this value, so the call has no effect while no factory is
     * bound. The same holds for the path, secret code and download prompt setters.
     */
    public void setMapHash(String mapHash) {
        if (bundleFactory != null) {
            bundleFactory.setMapHash(mapHash);
        }
    }

    public void setMapListener(VMEMapListener mapListener) {
        stateMachine.sendBroadcast(new MapListenerSignal(this, mapListener));
    }

    public void setMapPath(String mapPath) {
        if (bundleFactory != null) {
            bundleFactory.setMapPath(mapPath);
        }
    }

    public void setMapSecretCode(int mapSecretCode) {
        if (bundleFactory != null) {
            bundleFactory.setMapSecretCode(mapSecretCode);
        }
    }

    /**
     * The URL goes first to the custom data manager and then to the bundle factory. Either one may
     * be missing, and each is skipped on its own.
     */
    public void setMapServerUrl(String mapServerUrl) {
        if (customDataManager != null) {
            customDataManager.setServerUrl(mapServerUrl);
        }
        if (bundleFactory != null) {
            bundleFactory.setMapServerUrl(mapServerUrl);
        }
    }

    public void setNavigationHeaderViewVisible(boolean visible) {
        if (uiChoreographer != null) {
            uiChoreographer.setNavigationHeaderViewVisible(visible);
        }
    }

    /**
     * Both setOverlayAnchor forms move an anchor already registered under an addOverlayView
     * identifier, either to a position or to a place. They return false without an overlay
     * manager.
     */
    public boolean setOverlayAnchor(String identifier, VMEPosition position) {
        if (overlayViewManager != null) {
            return overlayViewManager.moveAnchorToPosition(identifier, position);
        }

        return false;
    }

    public boolean setOverlayAnchor(String identifier, String placeId) {
        if (overlayViewManager != null) {
            return overlayViewManager.moveAnchorToPlace(identifier, placeId);
        }

        return false;
    }

    public boolean setPlaceColor(String placeId, @ColorInt int color) {
        if (placeDataSource != null) {
            return placeDataSource.setPlaceColor(placeId, color);
        }

        return false;
    }

    /**
     * The map form sets many colors in one call through setPlaceColors.
     */
    public boolean setPlaceColor(Map<String, Integer> colors) {
        if (placeDataSource != null) {
            return placeDataSource.setPlaceColors(colors);
        }

        return false;
    }

    /**
     * Forwarded to the data source's updatePlace, which supplies the boolean result.
     */
    public boolean setPlaceData(String placeId, JSONObject data) {
        if (placeDataSource != null) {
            return placeDataSource.updatePlace(placeId, data);
        }

        return false;
    }

    public void setPlaceListener(VMEPlaceListener placeListener) {
        stateMachine.sendBroadcast(new PlaceListenerSignal(this, placeListener));
    }

    /**
     * The pitchAndRollMode flag is passed unchanged to movePlace.
     */
    public boolean setPlacePosition(String placeId, VMEPosition position, boolean pitchAndRollMode) {
        if (placeDataSource != null) {
            return placeDataSource.movePlace(placeId, position, pitchAndRollMode);
        }

        return false;
    }

    /**
     * The uniformMode flag is passed unchanged to the data source's setPlaceSize.
     */
    public boolean setPlaceSize(String placeId, VMEPlaceSize size, boolean uniformMode) {
        if (placeDataSource != null) {
            return placeDataSource.setPlaceSize(placeId, size, uniformMode);
        }

        return false;
    }

    public void setPromptUserToDownloadMap(boolean promptUserToDownload) {
        if (bundleFactory != null) {
            bundleFactory.setPromptUserToDownloadMap(promptUserToDownload);
        }
    }

    public void setSelectorViewVisible(boolean visible) {
        if (uiChoreographer != null) {
            uiChoreographer.setSelectorViewVisible(visible);
        }
    }

    public void setStatisticsLog(boolean log) {
        if (statisticsBridge != null) {
            statisticsBridge.setEnabled(log);
        }
    }

    public void setStatisticsLogCamera(boolean log) {
        if (statisticsBridge != null) {
            statisticsBridge.setTrackCamera(log);
        }
    }

    public void setStatisticsLogInterest(boolean log) {
        if (statisticsBridge != null) {
            statisticsBridge.setTrackEvents(log);
        }
    }

    public void setStatisticsLogLocation(boolean log) {
        if (statisticsBridge != null) {
            statisticsBridge.setTrackLocation(log);
        }
    }

    public void setStatisticsTrackedPlaceIDs(List<String> list) {
        if (statisticsBridge != null) {
            statisticsBridge.setTrackedPlaceIds(list);
        }
    }

    /**
     * The place id is handed to the place info bridge's accept, and nothing happens when that
     * bridge is missing.
     */
    public void showPlaceInfo(String placeId) {
        if (placeInfoBridge != null) {
            placeInfoBridge.accept(placeId);
        }
    }

    /**
     * The title and callback go to the search bridge. Without that bridge, the callback is never
     * called.
     */
    public void showSearchViewWithTitle(String title, VMESearchViewCallback callback) {
        if (locatePlaceBridge != null) {
            locatePlaceBridge.search(title, callback);
        }
    }

    /**
     * Rebuilds rather than only unloading. The current machine is disposed and its views removed,
     * a new one is built and its components bound, and the attribute values read at construction
     * are applied again in place of values given later through setters. The new machine is not
     * started here.
     */
    public void unloadMap() {
        initialize();
    }

    /**
     * Moves the camera through moveCamera, with no duration or callback, unlike animateCamera.
     */
    public void updateCamera(VMECameraUpdate update) {
        if (mapBridge != null) {
            mapBridge.moveCamera(update);
        }
    }

    /**
     * The location is passed to the location bridge's setLocation, and is dropped when that bridge
     * is missing.
     */
    public void updateLocation(VMELocation location) {
        if (locationBridge != null) {
            locationBridge.setLocation(location);
        }
    }

    /**
     * The JSON is passed to the data source's loadPlaces, and is dropped when no data source is
     * bound.
     */
    public void updatePlaceData(JSONObject data) {
        if (placeDataSource != null) {
            placeDataSource.loadPlaces(data);
        }
    }

    /**
     * Calls the map bridge's updateScene, while animateScene calls its animateScene. Both do
     * nothing without the bridge.
     */
    public void updateScene(VMESceneUpdate update) {
        if (mapBridge != null) {
            mapBridge.updateScene(update);
        }
    }
}
