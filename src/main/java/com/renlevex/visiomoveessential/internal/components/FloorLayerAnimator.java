/*
 * Drives the map's outdoor and floor layers in response to camera move events, so that in floor
 * view the selected floor sits at height zero and the other floors are shown, hidden or moved
 * aside. Separate signal handlers store the coordinate converter, the venue, the map view and the
 * cached LOD factors before any camera event is handled. Each camera event is queued onto the map
 * view's thread, where the target state of every layer is built, then applied to the layers either
 * at once or through a short animation. The previous event's view mode and scene context are kept
 * so the next event can tell whether it stays within floor view of the same building.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFloatInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgFloatInterpolationFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgSpatialRefPtr;
import com.renlevex.libVisioMove.VgStringPair;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.models.VMESceneContext;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.bundle.LayerState;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.AnimationCallback;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class FloorLayerAnimator extends VgAfComponent {
    static private final String TAG = "VisioMoveEssential";
    private Venue venue;
    /**
     * Latest camera event. It is set on the map view thread just before layers are built, and its
     * view mode, scene context and animated flag drive both building and applying the states.
     */
    private CameraMoveEvent viewState;
    private CoordinateConverter projector;
    private VMECameraSurfaceView mapView = null;
    /**
     * These two hold the previous event's values. They are updated only after the layers are
     * applied, so isFloorViewActive compares the old context with the new event.
     */
    private VMESceneContext sceneContext;
    private VMEViewMode viewMode = VMEViewMode.UNKNOWN;
    /**
     * LOD factors cached by layer name on each dataset selection. A layer with the same name
     * overwrites the earlier entry.
     */
    private HashMap<String, Float> layerLodFactors = new HashMap<>();
    /**
     * States built by the last camera event. The field stays null until the first one, which is
     * why dispose goes through orEmpty.
     */
    private ArrayList<LayerState> animatedLayers;

    /**
     * Turns a null iterable into an empty list so a for-each over it runs zero times instead of
     * throwing.
     */
    public static <T> Iterable<T> orEmpty(Iterable<T> iterable) {
        return (iterable == null) ? Collections.<T>emptyList() : iterable;
    }

    private void applyLayerStates() {
        final VgLayerManager layerManager = mapView.getApplication().editEngine().editLayerManager();
        // Apply the desired state to each existing layer
        for (final LayerState desired : animatedLayers) {
            // Layers are looked up by name, and any state whose name has no valid layer is
            // skipped.
            VgLayerRefPtr layer = layerManager.editLayer(desired.layerName);
            if(layer.isValid()) {
                animateLayer(layer, desired);
            }
        }

    }
    /**
     * Serves as an off-screen offset for layers pushed above or below the view. For example, a
     * camera at altitude 400 gives 200.
     */
    private double getHalfCameraAltitude(){
        return (mapView.getApplication().editEngine().editCamera().getPosition().getMZOrAltitude()/2.0);
    }

    /**
     * True only when the previous mode was FLOOR, the new event is indoors, and its building
     * matches the previous scene's building. The initial UNKNOWN mode short-circuits the check, so
     * the still-null sceneContext is never read on the first event.
     */
    private boolean isFloorViewActive(){
        return viewMode == VMEViewMode.FLOOR && !viewState.sceneContext.isOutside() && viewState.sceneContext.getBuildingID().equals(sceneContext.getBuildingID());
    }
    /**
     * Builds one target state per layer: the outdoor layer first when venue.layer is non-empty,
     * then every floor of every building. Positions are relative, so the event's current floor
     * ends up at z 0.
     */
    private ArrayList<LayerState> buildLayerStates() {
        ArrayList<LayerState> layers = new ArrayList<>();
        final VMEViewMode viewMode = viewState.viewMode;
        final Building building = venue.buildings.get(viewState.sceneContext.getBuildingID());
        Floor floor = building != null?building.floors.get(viewState.sceneContext.getFloorID()):null;
        List<Building> buildings = venue.getConnectedBuildings(building, floor);
        List<Floor> floors = venue.getConnectedFloors(floor);
        // Position and opacity changes are animated only when the view stays in floor mode of one
        // building. Any other transition is applied at once.
        final boolean isAnimated = isFloorViewActive();
        if (venue.layer.length() > 0) {
            // Outdoor
            LayerState state = new LayerState();
            state.layerName = venue.layer;
            state.visible = true;
            state.hostedVisible = true;
            state.animate = isAnimated;
            if (layerLodFactors.containsKey(state.layerName)) {
                // Original LOD factor
                state.lodFactor = layerLodFactors.get(venue.layer);
            }
            // This switch has no default, so in other modes the outdoor state keeps the fields set
            // above and LayerState's default position.
            switch (viewMode) {
                case GLOBAL:
                    // Unchanged
                    state.position = projector.createPosition(0, 0, 0);
                    break;
                case FLOOR:
                    // Shifting by the current floor's altitude keeps that floor at zero. A floor
                    // at altitude 12 moves the outdoor layer to z -12.
                    state.position = projector.createPosition(0, 0, -floor.altitude);
                    state.visible = true;
                    boolean hasConnectedFloorsBelow = false;
                    for (Floor fl : floors) {
                        if (fl.index < 0) {
                            hasConnectedFloorsBelow = true;
                            break;
                        }
                    }
                    // When any connected floor has a negative index, the outdoor layer is lifted
                    // by half the camera altitude, hidden, and given LOD 0 with hosted visibility
                    // off.
                    if (hasConnectedFloorsBelow) {
                        state.position = projector.createPosition(0, 0,
                                getHalfCameraAltitude());
                        state.visible = false;
                        state.lodFactor = 0;
                        state.hostedVisible = false;
                    }
                    break;
            }
            layers.add(state);
        }
        for (Building b : venue.buildings.values()) {
            boolean buildingConnected = buildings.contains(b);
            // Takes the first connected floor that belongs to building b. Its index is the
            // reference that decides which floors of b stay shown beneath it.
            Floor newFloor = null;
            for (Floor df : floors) {
                if (venue.findBuildingOfFloor(df.id).equals(b)) {
                    newFloor = df;
                    break;
                }
            }
            for (Floor f : b.floors.values()) {
                LayerState state = new LayerState();
                state.layerName = f.layerName;
                state.animate = false;
                switch (viewMode) {
                    case GLOBAL:
                        // In global view every floor layer is parked at z 1000, hidden and not
                        // animated.
                        state.position = projector.createPosition(0, 0, 1000);
                        state.visible = false;
                        state.hostedVisible = false;
                        break;
                    case FLOOR:
                        if (buildingConnected) {
                            state.animate = isAnimated;
                            boolean floorConnected = floors.contains(f);
                            // A floor is shown when it is connected or lies between index 0 and
                            // newFloor's index. With newFloor at index 2, floors 0, 1 and 2 are
                            // shown, while floors 3 and -1 are hidden.
                            if (floorConnected || (f.index <= newFloor.index
                                    && f.index >= 0)) {
                                // This is the altitude relative to the current floor: a floor at
                                // altitude 15 with the current floor at 10 goes to z 5.
                                state.position = projector.createPosition(0, 0,
                                        f.altitude - floor.altitude);
                                state.visible = true;
                                state.hostedVisible = floorConnected;
                                // Only connected floors get back their cached LOD factor, or keep
                                // the LayerState default when none is cached; any other floor
                                // gets 0, which keeps it from loading detail.
                                state.lodFactor = floorConnected ? layerLodFactors.getOrDefault(f.layerName, state.lodFactor) : 0;
                            } else {
                                // Hidden floors above newFloor move up by half the camera
                                // altitude, and those below it, including negative indexes, move
                                // down by the same amount.
                                state.position = projector.createPosition(0, 0, (f.index > newFloor.index )
                                        ? getHalfCameraAltitude() : -getHalfCameraAltitude());
                                state.visible = false;
                                state.hostedVisible = false;
                                state.lodFactor = 0;
                            }
                        } else {
                            // Floors of unconnected buildings keep their relative altitude but are
                            // hidden with LOD 0. Their animate flag stays false, so they change at
                            // once.
                            state.position = projector.createPosition(0, 0,
                                    f.altitude - floor.altitude);
                            state.visible = false;
                            state.hostedVisible = false;
                            state.lodFactor = 0;
                        }
                        break;
                    // For other view modes the floor state keeps LayerState's defaults apart from
                    // its name and animate set to false.
                    default:
                        break;
                }
                layers.add(state);
            }
        }
        return layers;
    }

    /**
     * Brings one layer to its target state: LOD and hosted visibility are set at once, then
     * position and opacity are either animated over 0.6 s or set directly.
     */
    private void animateLayer(final VgLayerRefPtr layer, LayerState state) {
        final String staticId = state.layerName;
        // Start position and alpha are read before any running animation is stopped, so a new
        // animation continues from the layer's current in-between values.
        final VgPosition startPosition = layer.getPosition();
        final VgPosition position = state.position;
        double dist = projector.computeDistance(startPosition, position);
        float[] opacity = new float[1];
        layer.getAnimationChannelValue(VgAnimationChannels.getMscAlpha())
                .getFloat(opacity);
        float startOpacity = opacity[0];
        float endOpacity = state.visible ? 1 : 0;
        double dOp = Math.abs(endOpacity - startOpacity);
        // Animations are stored on the layer under its own name, so at most one per layer is
        // tracked here, and a playing one is stopped before it is replaced.
        final VgAnimationRefPtr currentAnim = layer.editAnimation(staticId);
        if (currentAnim.isValid() && currentAnim.isPlaying()) {
            currentAnim.stop();
        }
        // Animates only for an animated event and state, with a change above 0.001 in position or
        // opacity, and when the layer will be or already is visible. A layer at alpha 0.4 becoming
        // visible has a change of 0.6 and qualifies, while hidden-to-hidden moves are set
        // directly.
        boolean hasAnim = viewState.animated && state.animate
                    && (dist > 0.001 || (dOp > 0.001))
                    && (state.visible || layer.isVisible());
        // LOD, load factor and hosted visibility are not animated and take effect in both
        // branches.
        layer.setLODFactor(state.lodFactor);
        layer.setLoadFactor(state.lodFactor);
        layer.setHostedVisible(state.hostedVisible);
        if (hasAnim) {
            // Create and play animation
            float animDuration = 0.6f;
            VgAnimationDescriptorRefPtr animDesc = VgAnimationDescriptor
                    .create();
            animDesc.setMDuration(animDuration);
            // Only channels that really change get a functor, so a pure fade adds no position
            // interpolation.
            if (dist > 0.001) {
                // Animate position
                VgVectorInterpolationFunctorDescriptorRefPtr posDesc = VgVectorInterpolationFunctorDescriptor
                        .create();
                posDesc.setMStartPosition(startPosition);
                posDesc.setMEndPosition(position);
                posDesc.setMCubic(true);
                animDesc.getMFunctorDescriptors().set(
                        VgAnimationChannels.getMscPositionChannel(),
                        new VgFunctorDescriptorRefPtr(posDesc));
            }
            if (dOp > 0.001) {
                VgFloatInterpolationFunctorDescriptorRefPtr opDesc = VgFloatInterpolationFunctorDescriptor
                        .create();
                opDesc.setMStartValue(startOpacity);
                opDesc.setMEndValue(endOpacity);
                opDesc.setMStartTime(0);
                opDesc.setMEndTime(animDuration);
                animDesc.getMFunctorDescriptors().set(
                        new VgStringPair("", VgAnimationChannels.getMscAlpha()),
                        new VgFunctorDescriptorRefPtr(opDesc));
            }
            // A layer being shown is made visible now so its fade-in can be seen. A layer being
            // hidden is left visible while it fades, and an AnimationCallback wrapping the layer
            // is attached instead.
            if (state.visible) {
                // Show immediately (pos already set to start position)
                layer.setVisible(true);
            } else {
                // Notify after animation
                VgIAnimationCallbackRefPtr cb = new VgIAnimationCallbackRefPtr(
                        new AnimationCallback(new VgSpatialRefPtr(layer)));
                animDesc.setMCallback(cb);
            }
            VgAnimationRefPtr anim = mapView.getApplication().editEngine()
                    .editInstanceFactory()
                    .instantiate(animDesc);
            layer.setAnimation(staticId, anim);
            anim.start();
        } else {
            // Set expected values
            layer.setPosition(state.position);
            layer.setVisible(state.visible);
            if (dOp > 0.001) {
                fadeLayer(layer, staticId, endOpacity);
            }
        }
    }

    /**
     * Sets the alpha channel almost at once through a 0.001 s animation whose start and end both
     * equal the target. Stored under the same name, it replaces any earlier animation on the
     * layer.
     */
    private void fadeLayer(final VgLayerRefPtr layer, final String staticId, float opacity) {
        VgAnimationDescriptorRefPtr animDesc = VgAnimationDescriptor
                .create();
        float animDuration = 0.001f;
        animDesc.setMDuration(animDuration);
        VgFloatInterpolationFunctorDescriptorRefPtr opDesc = VgFloatInterpolationFunctorDescriptor
                .create();
        opDesc.setMStartValue(opacity);
        opDesc.setMEndValue(opacity);
        opDesc.setMStartTime(0);
        opDesc.setMEndTime(animDuration);
        animDesc.getMFunctorDescriptors().set(
                new VgStringPair("", VgAnimationChannels.getMscAlpha()),
                new VgFunctorDescriptorRefPtr(opDesc));
        VgAnimationRefPtr anim = mapView.getApplication().editEngine()
                .editInstanceFactory()
                .instantiate(animDesc);
        layer.setAnimation(staticId, anim);
        anim.start();
    }

    public FloorLayerAnimator(VgAfStateMachine pSM, JSONObject pJSONObj) throws JSONException {
        super(pSM, pJSONObj);
    }

    private void setViewState(CameraMoveEvent state){
        viewState = state;
    }
    private void updateSceneContext(VMESceneContext context, VMEViewMode viewMode){
        this.viewMode = viewMode;
        this.sceneContext = context;
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ProjectorSignalHandler extends VgAfSignalHandler {
        public void setProjector(PositionConverterSignal signal){
            projector = signal.converter;
        }
        @Override
        public void handleSignal(Object signal) {
            setProjector((PositionConverterSignal)signal);
        }
    }
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SceneSignalHandler extends VgAfSignalHandler {
        public void setSceneIndex(ParametersLoadedSignal signal){
            venue = signal.venue;
        }
        @Override
        public void handleSignal(Object signal) {
            setSceneIndex((ParametersLoadedSignal)signal);
        }
    }
    @SignalHandler(signal = CameraMoveEvent.class)
    public class ViewStateSignalHandler extends VgAfSignalHandler {
        /**
         * Runs on the map view's queue, so mapView must already be set by MapLoadedSignal. The
         * order matters: updating the scene context before building would make isFloorViewActive
         * compare the event with itself.
         */
        public void queueViewState(final CameraMoveEvent event) {
            mapView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setViewState(event);
                    animatedLayers = buildLayerStates();
                    applyLayerStates();
                    updateSceneContext(viewState.sceneContext, viewState.viewMode);
                }
            });

        }
        @Override
        public void handleSignal(Object signal) {
            queueViewState((CameraMoveEvent)signal);
        }
    }
    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapViewSignalHandler extends VgAfSignalHandler {
        public void setMapView(MapLoadedSignal signal){
            mapView = signal.mapContainer;
        }
        @Override
        public void handleSignal(Object signal) {
            setMapView((MapLoadedSignal)signal);
        }
    }
    @SignalHandler(signal = DatasetSelectedSignal.class)
    public class LayerRefreshSignalHandler extends VgAfSignalHandler {
        /**
         * Every dataset selection refreshes the LOD cache. Layers built before the queued refresh
         * runs use whatever was cached earlier.
         */
        public void onLayerRefresh(DatasetSelectedSignal signal){
            cacheLayerLodFactors();
        }
        @Override
        public void handleSignal(Object signal) {
            onLayerRefresh((DatasetSelectedSignal)signal);
        }
    }

    /**
     * Pushes a runnable onto the application thread that caches the
     * default LOD factor of layers.
     *
     * In VMEViewMode.FLOOR view mode, the LOD factor needs to be set to 0 for layers
     * which are not connected.
     */
    private void cacheLayerLodFactors() {
        // Reads every layer of the engine on the map view's thread and records its current LOD
        // factor by name. A later cache overwrites earlier values but never removes names.
        mapView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    VgLayerVector layers = mapView.getApplication().editEngine().editLayerManager().editLayers();
                    for (int p = 0; p < layers.size(); p++) {
                        layerLodFactors.put(layers.get(p).getName(), layers.get(p).getLODFactor());
                    }
                }
            }
        );
    }

    /**
     * Detaches the tracked animation of each layer in the last built states by setting a null
     * animation under the layer's name. Layers that are no longer valid are skipped.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (final LayerState desired : orEmpty(animatedLayers)) {
            VgLayerRefPtr layer = mapView.getApplication().editEngine().editLayerManager().editLayer(desired.layerName);
            if(layer.isValid()) {
                layer.setAnimation(desired.layerName, VgAnimationRefPtr.getNull());
            }
        }
    }
}
