/*
 * Draws the user's position, positioning accuracy and compass heading as three point markers in
 * the map scene. Setup signals first supply the venue and parameters, the application, resource
 * manager and GL view, the coordinate converter and the theme colors. Location and compass signals
 * then create the markers lazily and move them. Each location is copied and queued to the GL
 * view's thread, where updateLocation puts every existing marker on the floor layer of the
 * location's scene. The move is animated over half a second when the marker stays on the same
 * layer and moves at least 0.1. A null location, a disabled compass, deactivation or dispose
 * release markers, and the methods that create, move or release them are synchronized on the
 * component.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgOrientation;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.contracts.ActiveToggle;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CompassDataSignal;
import com.renlevex.visiomoveessential.internal.signal.CompassStateSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMELocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component displaying the location, accuracy and heading markers in the scene
 */
@Component

public class LocationMarkerComponent extends VgAfComponent implements ActiveToggle {

    // CONSTANTS --------------------------------------------------------------------

    private final float unitScale = 1.0f;

    /**
     * Base scale given to the location and heading markers when they are created.
     */
    private final float markerScale = 30f;
    /** Constant size distance */
    private final float constantSizeDistance = 200f;
    /** Start value of the ramp when the geometry start to be visible */
    private final float rampStartVisible = 0;
    /** End value of the ramp when the geometry is fully visible */
    private final float rampFullyVisible = 0;
    private final float rampZero = 0;
    /** Value of the ramp when the geometry starts to become invisible */
    private final float rampStartInvisible = 900;
    /** Value of the ramp when the geometry is fully invisible */
    private final float rampFullyInvisible = 1000;

    // MEMBERS ----------------------------------------------------------------------

    /** registered resources **/
    private ResourceManager resourceManager;

    /** Theme loader */
    private ThemeLoader themeLoader;

    /**
     * Theme colors are read only when a marker is created and its texture loaded, so a theme
     * change does not recolor markers that already exist. They stay 0 until a theme signal
     * supplies a loader.
     */
    private int accentInverseColor;
    private int accentColor;
    private int accentDarkColor;

    /**
     * Maps a location's scene to the name of the floor layer the markers are placed on.
     */
    private Venue sceneResolver;
    /**
     * Stays null until parameters are loaded, and compass readings are ignored while it is null.
     */
    private AppParameters parameters;
    /** Current application */
    private VgIApplication application;

    /** Location marker */
    private VgPointRefPtr locationMarker;
    /** Positioning accuracy marker */
    private VgPointRefPtr accuracyMarker;
    /** Heading marker */
    private VgPointRefPtr headingMarker;
    /** Converts positions between the location model and the scene */
    private CoordinateConverter projection;
    /** Whether heading updates are displayed */
    private boolean headingMarkerVisible = true;
    /** View used to queue work on the GL thread */
    private VMECameraSurfaceView glView;

    // METHODS ----------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param parent Parent state machine
     * @param data   Component configuration data
     * @throws JSONException if the configuration data is invalid
     */
    public LocationMarkerComponent(VgAfStateMachine parent, JSONObject data) throws JSONException {
        super(parent, data);
    }

    @SignalHandler(signal = CompassDataSignal.class)
    public class HeadingSignalHandler extends VgAfSignalHandler<CompassDataSignal> {
        @Override
        public void handleSignal(CompassDataSignal compassDataSignal) {
            // Compass readings are dropped until parameters are loaded, and always when the
            // options disable heading.
            if (parameters == null || parameters.options.headingDisabled) return;

            // False after setActive(false); readings then neither move nor recreate the heading
            // marker.
            if (headingMarkerVisible) {
                // Only the first compass value is used, as the marker's azimuth.
                float heading = (float) compassDataSignal.values[0];
                setHeading(heading);

            }
        }
    }

    @SignalHandler(signal = CompassStateSignal.class)
    public class VisibilitySignalHandler extends VgAfSignalHandler<CompassStateSignal> {
        @Override
        public void handleSignal(CompassStateSignal stateSignal) {
            // Only a disabled compass acts here. After it is enabled again, the marker comes back
            // with the next compass reading, through setHeading.
            if (!stateSignal.enabled) {
                releaseHeadingMarker();
            }
        }
    }

    private synchronized void setHeading(float azimuth) {
        // The marker is created lazily, so the first compass reading after a release brings it
        // back. Synchronized, like updateLocation and the release, because compass signals do not
        // come on the GL thread.
        ensureHeadingMarker();

        // Only the azimuth is set on the orientation; the marker's pitch and roll stay as created.
        VgOrientation orientation = new VgOrientation();
        orientation.setMAzimuth(azimuth);
        headingMarker.setOrientation(orientation);
    }

    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationSignalHandler extends VgAfSignalHandler<LocationDataSignal> {
        @Override
        public void handleSignal(LocationDataSignal locationSignal) {
            VMELocation location = locationSignal.location;
            // A null location removes all three markers, and the removal runs on the GL thread
            // like the updates.
            if (location != null) {
                postLocation(location);
            } else {
                releaseMarkersAsync();
            }
        }
    }

    private void postLocation(VMELocation location) {
        // The queued task works on a new VMELocation built from the signal's object, not on the
        // signal object itself. It needs glView, which is set by the map-loaded signal.
        final VMELocation copy = new VMELocation(location);
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                updateLocation(copy);
            }
        });
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class EnvironmentSignalHandler extends VgAfSignalHandler<MapLoadedSignal> {
        @Override
        public void handleSignal(MapLoadedSignal value) {
            // Supplies the application, the resource manager (looked up by component name) and the
            // GL view. Markers can only be created once these are set.
            LocationMarkerComponent.this.application = value.application;
            LocationMarkerComponent.this.resourceManager = (ResourceManager) LocationMarkerComponent.this.mStateMachine.getComponent("resourceManager");
            LocationMarkerComponent.this.glView = value.mapContainer;
        }
    }

    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeSignalHandler extends VgAfSignalHandler<ThemeChangedSignal> {
        @Override
        public void handleSignal(ThemeChangedSignal value) {
            // The loader is looked up again on each theme signal, and the cached colors are
            // refreshed from it.
            LocationMarkerComponent.this.themeLoader = (ThemeLoader) LocationMarkerComponent.this.mStateMachine.getComponent("themeLoader");
            refreshIconColors();
        }
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterSignalHandler extends VgAfSignalHandler<PositionConverterSignal> {
        @Override
        public void handleSignal(PositionConverterSignal value) {
            // Needed by updateLocation to convert positions both to and from the scene.
            LocationMarkerComponent.this.projection = value.converter;
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class SceneSignalHandler extends VgAfSignalHandler<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal value) {
            // Stores both the venue and the parameters, so each later location and compass signal
            // sees the latest ones.
            LocationMarkerComponent.this.sceneResolver = value.venue;
            LocationMarkerComponent.this.parameters = value.parameters;
        }
    }

    private void refreshIconColors() {
        // Without a loader, the colors keep their previous values, which are 0 at first.
        if (themeLoader != null) {
            this.accentInverseColor = themeLoader.getAccentInverseColor();
            this.accentColor = themeLoader.getAccentColor();
            this.accentDarkColor = themeLoader.getAccentDarkColor();
        }
    }

    /**
     * Update location
     */
    private synchronized void updateLocation(VMELocation location) {
        // Runs on the GL thread and needs sceneResolver, application and projection to be set by
        // the parameter, map and converter signals first.
        String layerName = sceneResolver.getLayerForContext(location.getPosition().getScene());
        // If the scene has no valid layer, the whole update is skipped and the markers stay where
        // they were; no marker is created in that case.
        VgLayerRefPtr floorLayer = application.editEngine().editLayerManager().editLayer(layerName);

        if (floorLayer == null || !floorLayer.isValid()) {
            return;
        }

        ensureLocationMarker();
        // The accuracy marker is created only for a positive accuracy. Once it exists it is still
        // updated when accuracy drops to 0, and its scale then becomes 0.
        if (location.getAccuracy() > 0) {
            ensureAccuracyMarker();
        }

        // The previous position is read back from the marker in scene form and converted, so it
        // can be compared with the new one.
        VgPosition previousPosition = projection.convertPosition(locationMarker.getPosition());


        VgPosition newPosition = projection.toVgPosition(location.getPosition());
        // Altitude is forced to 0, so with absolute altitude mode every marker sits at height 0 of
        // its layer.
        newPosition.setMZOrAltitude(0);


        VgAnimationRefPtr animation = VgAnimationRefPtr.getNull();
        boolean isAnimated;
        // Animates only when the marker is already on the new floor layer (same name) and moved at
        // least 0.1 by computeDistance. For example, a move of 0.05 on the same layer, or any
        // floor change, places the markers directly without animation.
        isAnimated = locationMarker.getLayer() != null && locationMarker.getLayer().isValid()
                && locationMarker.getLayer().getName().equals(floorLayer.getName())
                && projection.computeDistance(previousPosition, newPosition) >= 0.1;

        if (isAnimated) {

            // Builds a 0.5 second straight-line animation of the position from the previous point
            // to the new one.
            VgAnimationDescriptorRefPtr animDesc = VgAnimationDescriptor.create();

            VgVectorInterpolationFunctorDescriptorRefPtr vecAnimFunctorDesc = VgVectorInterpolationFunctorDescriptor.create();

            //Set StartTime.
            vecAnimFunctorDesc.setMStartTime(0);
            //Set the positions.
            vecAnimFunctorDesc.setMStartPosition(previousPosition);
            vecAnimFunctorDesc.setMEndPosition(newPosition);
            // Set EndTime.
            vecAnimFunctorDesc.setMEndTime(0.5f);
            // Duration of the global animation descriptor.
            animDesc.setMDuration(0.5f);

            // Straight-line interpolation between previous and current position
            vecAnimFunctorDesc.setMCubic(false);
            // Assigns the functor descriptor.
            animDesc.getMFunctorDescriptors().set(VgAnimationChannels.getMscPositionChannel(), new VgFunctorDescriptorRefPtr(vecAnimFunctorDesc));
            // Creates the animation from the descriptor.
            animation = application.editEngine().editInstanceFactory().instantiate(animDesc);

        }
        // The location marker may still be invalid if creating it failed; it is then skipped.
        if (locationMarker != null && locationMarker.isValid()) {
            // A still-playing earlier animation is stopped so it cannot keep driving the position.
            // Only the location marker's one is stopped; the other markers just get the new
            // animation under the same name.
            VgAnimationRefPtr animationPrevious = locationMarker.editAnimation("LocationOverlayAnimation");
            if (animationPrevious.isValid() && animationPrevious.isPlaying()) {
                animationPrevious.stop();
            }
            // Update/create animation and start the animation
            if (isAnimated) {
                locationMarker.setAnimation("LocationOverlayAnimation", animation);
            } else {
                locationMarker.setPosition(newPosition);
            }
            // The layer is set after the position or animation, which moves the marker onto the
            // floor of the new location.
            locationMarker.setLayer(floorLayer);

        }
        if (accuracyMarker != null && accuracyMarker.isValid()) {

            if (isAnimated) {
                accuracyMarker.setAnimation("LocationOverlayAnimation", animation);
            } else {
                accuracyMarker.setPosition(newPosition);
            }

            accuracyMarker.setLayer(floorLayer);
            // Scale is twice the accuracy on a unit base scale; for example, an accuracy of 5
            // gives a scale of 10.
            accuracyMarker.setScale(2 * location.getAccuracy());
        }

        if (headingMarker != null && headingMarker.isValid()) {
            if (isAnimated) {
                headingMarker.setAnimation("LocationOverlayAnimation", animation);
            } else {
                headingMarker.setPosition(newPosition);
            }

            headingMarker.setLayer(floorLayer);
        }

        // Started only after every marker has received the shared animation, so all of them start
        // moving at once.
        if (isAnimated) {
            animation.start();
        }

    }

    /**
     * Create a location marker if needed
     */
    private void ensureLocationMarker() {
        // Recreated whenever the field is null or invalid, so the next location update after a
        // release brings the marker back.
        if (locationMarker == null || !locationMarker.isValid()) {
            VgPointDescriptorRefPtr point = VgPointDescriptor.create();
            point.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            point.setMGeometryConstantSizeDistance(constantSizeDistance);
            point.setMVisibilityRampStartVisible(rampStartVisible);
            point.setMVisibilityRampFullyVisible(rampFullyVisible);
            point.setMVisibilityRampStartInvisible(rampStartInvisible);
            point.setMVisibilityRampFullyInvisible(rampFullyInvisible);
            point.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);

            VgIconMarkerDescriptorRefPtr iconMarker = VgIconMarkerDescriptor.create();
            // The placeholder icon shows until the tinted texture finishes loading.
            iconMarker.setMIcon(resourceManager.getPlaceholderTexture());

            VgMarkerDescriptorRefPtr marker = new VgMarkerDescriptorRefPtr(iconMarker);
            point.getMMarkerDescriptors().add(marker);
            point.setMZIndex(ZOrder.LOCATION_MARKER_OVERLAY.getValue());
            point.setMDrawOnTop(true);
            point.setMScale(markerScale);

            VgPointRefPtr loc = application.editEngine().editInstanceFactory().instantiate(point);
            point.set(null);

            // On a failed instantiation the field keeps its old value, and updateLocation then
            // skips this marker.
            if (loc != null && loc.isValid()) {
                locationMarker = loc;
                // The texture is tinted with the theme colors cached at this moment. The callback
                // swaps the icon of marker 0, the single icon marker added above.
                this.resourceManager.loadTexture(R.drawable.vme_marker_position,
                        accentDarkColor, accentColor, accentInverseColor, new ResourceManager.TextureCallback() {
                            @Override
                            public void onTextureLoaded(VgITextureRefPtr texture) {
                                if (texture != null && texture.isValid()) {
                                    locationMarker.editMarker(0).asIconMarker().setIcon(texture);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Create the accuracy marker if needed
     */
    private void ensureAccuracyMarker() {
        if (accuracyMarker == null || !accuracyMarker.isValid()) {
            VgPointDescriptorRefPtr point = VgPointDescriptor.create();
            point.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            // Unlike the other two markers, it uses a constant size distance of 0, and its size
            // comes from the accuracy scale.
            point.setMGeometryConstantSizeDistance(0f);
            point.setMVisibilityRampStartVisible(rampStartVisible);
            point.setMVisibilityRampFullyVisible(rampFullyVisible);
            point.setMVisibilityRampStartInvisible(rampStartInvisible);
            point.setMVisibilityRampFullyInvisible(rampFullyInvisible);
            // Centered on the position, while the location pin is anchored at its bottom center.
            point.setMAnchorPosition(VgAnchorMode.eVgCenter);

            VgIconMarkerDescriptorRefPtr iconMarker = VgIconMarkerDescriptor.create();
            iconMarker.setMIcon(resourceManager.getPlaceholderTexture());

            VgMarkerDescriptorRefPtr marker = new VgMarkerDescriptorRefPtr(iconMarker);
            point.getMMarkerDescriptors().add(marker);
            point.setMZIndex(ZOrder.LOCATION_MARKER_ACCURACY_OVERLAY.getValue());
            point.setMDrawOnTop(true);

            // A base scale of 1, because updateLocation overwrites the scale with twice the
            // accuracy on every update.
            point.setMScale(unitScale);
            point.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
            point.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
            point.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);

            VgPointRefPtr loc = application.editEngine().editInstanceFactory().instantiate(point);

            if (loc != null && loc.isValid()) {
                accuracyMarker = loc;
                // Uses the accent color for all three tint slots, unlike the location pin, which
                // uses three theme colors.
                this.resourceManager.loadTexture(R.drawable.vme_marker_location_accuracy,
                        accentColor, accentColor, accentColor, new ResourceManager.TextureCallback() {
                            @Override
                            public void onTextureLoaded(VgITextureRefPtr texture) {
                                if (texture != null && texture.isValid()) {
                                    accuracyMarker.editMarker(0).asIconMarker().setIcon(texture);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Create the heading marker if needed
     */
    private void ensureHeadingMarker() {
        // Built like the location marker, but centered on the position and with fixed
        // orientations, so only setHeading's azimuth turns it.
        if (headingMarker == null || !headingMarker.isValid()) {
            VgPointDescriptorRefPtr point = VgPointDescriptor.create();
            point.setMAltitudeMode(VgAltitudeMode.eAbsolute);
            point.setMGeometryConstantSizeDistance(constantSizeDistance);
            point.setMVisibilityRampStartVisible(rampStartVisible);
            point.setMVisibilityRampFullyVisible(rampFullyVisible);
            point.setMVisibilityRampStartInvisible(rampStartInvisible);
            point.setMVisibilityRampFullyInvisible(rampFullyInvisible);
            point.setMAnchorPosition(VgAnchorMode.eVgCenter);

            VgIconMarkerDescriptorRefPtr iconMarker = VgIconMarkerDescriptor.create();
            iconMarker.setMIcon(resourceManager.getPlaceholderTexture());

            VgMarkerDescriptorRefPtr marker = new VgMarkerDescriptorRefPtr(iconMarker);
            point.getMMarkerDescriptors().add(marker);
            point.setMZIndex(ZOrder.LOCATION_MARKER_HEADING_OVERLAY.getValue());
            point.setMDrawOnTop(true);
            point.setMScale(markerScale);

            point.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
            point.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
            point.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);

            VgPointRefPtr loc = application.editEngine().editInstanceFactory().instantiate(point);

            if (loc != null && loc.isValid()) {
                headingMarker = loc;
                // The texture is tinted only with the accent color; the callback sets it on the
                // marker's single icon.
                this.resourceManager.loadTexture(R.drawable.vme_marker_location_heading,
                        accentColor, accentColor, accentColor, new ResourceManager.TextureCallback() {
                            @Override
                            public void onTextureLoaded(VgITextureRefPtr texture) {
                                if (texture != null && texture.isValid()) {
                                    headingMarker.editMarker(0).asIconMarker().setIcon(texture);
                                }
                            }
                        });
            }
        }
    }

    // ABAF ----------------------------------------------------------------------

    @Override
    public void setActive(final boolean active) {
        // Turning off hides heading by releasing the marker and ignoring readings. Turning on only
        // lets the next compass reading recreate the marker.
        this.headingMarkerVisible = active;
        if (!active) {
            releaseHeadingMarker();
        }
    }

    @Override
    public boolean isActive() {
        // Reports the heading-display flag, not whether the location marker is shown.
        return this.headingMarkerVisible;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The release is queued on the GL thread, so it runs after any location updates already
        // queued.
        releaseMarkersAsync();
    }

    private void releaseMarkersAsync() {
        // Returns without doing anything when no map-loaded signal has supplied a GL view.
        if (this.glView == null) return;

        this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseMarkers();
            }
        });
    }

    /**
     * Releases all three markers under one lock, so a concurrent update or heading change cannot
     * run in between.
     */
    private synchronized void releaseMarkers() {
        releaseLocationMarker();
        releaseHeadingMarker();
        releaseAccuracyMarker();
    }

    private void releaseLocationMarker() {
        if (locationMarker != null && locationMarker.isValid()) {
            // Detaches the marker from its layer and clears its animation before dropping the
            // reference. Setting the field to null makes the next ensure call build a new marker.
            locationMarker.setLayer(VgLayerRefPtr.getNull());
            VgAnimationRefPtr animation = VgAnimationRefPtr.getNull();
            locationMarker.setAnimation("LocationOverlayAnimation", animation);
            locationMarker.set(null);
            locationMarker = null;
        }
    }

    private void releaseAccuracyMarker() {
        if (accuracyMarker != null && accuracyMarker.isValid()) {
            // Same release steps as the location marker; the next positive accuracy recreates it.
            accuracyMarker.setLayer(VgLayerRefPtr.getNull());
            VgAnimationRefPtr animation = VgAnimationRefPtr.getNull();
            accuracyMarker.setAnimation("LocationOverlayAnimation", animation);
            accuracyMarker.set(null);
            accuracyMarker = null;
        }
    }

    /**
     * Synchronized on its own, because it is also called directly from the compass-state handler
     * and setActive, which are not on the GL thread.
     */
    private synchronized void releaseHeadingMarker() {
        if (headingMarker != null && headingMarker.isValid()) {
            headingMarker.setLayer(VgLayerRefPtr.getNull());
            VgAnimationRefPtr animation = VgAnimationRefPtr.getNull();
            headingMarker.setAnimation("LocationOverlayAnimation", animation);
            headingMarker.set(null);
            headingMarker = null;
        }
    }

}
