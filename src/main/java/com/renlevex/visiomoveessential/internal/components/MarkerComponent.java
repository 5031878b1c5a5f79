/*
 * Shows one animated pin at the selected place while the app is in the PLACE_INFO state. Its
 * inputs arrive by signal: place summaries, the map view and engine application from
 * MapLoadedSignal, the selected place id, and the theme's accent colors. On entering PLACE_INFO, a
 * task on the rendering thread creates the marker once a theme color is known. The same task moves
 * the marker to the place's center and layer and plays a drop animation. When the drop finishes,
 * and on each geometry event from the marker, a short bounce plays. Leaving PLACE_INFO detaches
 * the marker from its layer and stops the drop, keeping the marker for reuse; dispose releases all
 * held engine references.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallback;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIGeometryCallback;
import com.renlevex.libVisioMove.VgIGeometryCallbackRefPtr;
import com.renlevex.libVisioMove.VgIGeometryEvent;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgLoopModes;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptor;
import com.renlevex.libVisioMove.VgSinusoidalVectorOffsetFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceInfoSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MarkerComponent extends VgAfComponent {

    /**
     * A single marker is reused across visits to PLACE_INFO; it is created once and then
     * repositioned.
     */
    private VgPointRefPtr marker;
    /**
     * Both animation descriptors are built lazily and rebuilt when null or invalid, for example
     * after dispose has released them.
     */
    private VgAnimationDescriptorRefPtr dropDescriptor;
    private VgAnimationDescriptorRefPtr bounceDescriptor;
    private VgIApplication app;
    private VgIAnimationCallbackRefPtr animationCallback;
    private VgIGeometryCallbackRefPtr geometryCallback;
    private ResourceManager resources;
    private ThemeLoader theme;
    private PlaceSummaryList poiSource;
    private String placeId;
    private VMECameraSurfaceView mapView;

    /**
     * Accent colors copied from the theme; they stay 0 until a ThemeChangedSignal is handled.
     */
    private int accentDarkColor, accentColor;

    public MarkerComponent(VgAfStateMachine stateMachine, JSONObject properties) throws JSONException {
        super(stateMachine, properties);
    }

    /**
     * Builds the bounce: half a second, no loop, moving the local position along (0, 1.5, 0) as
     * the phase runs from 0 to π, where a sine goes 0 → 1 → 0, so the pin rises up to 1.5 units
     * and settles back.
     */
    private VgAnimationDescriptorRefPtr getBounceDescriptor() {
        if (bounceDescriptor == null || !bounceDescriptor.isValid()) {
            bounceDescriptor = VgAnimationDescriptor.create();
            bounceDescriptor.setMLoopMode(VgLoopModes.getMscNoLoop());
            bounceDescriptor.setMDuration(0.5f);
            // The bounce has a null callback, so finishing a bounce never starts another one.
            bounceDescriptor.setMCallback(VgIAnimationCallbackRefPtr.getNull());
            VgSinusoidalVectorOffsetFunctorDescriptorRefPtr animationFunctor = VgSinusoidalVectorOffsetFunctorDescriptor.create();
            animationFunctor.setMStartPhase(0.0);
            animationFunctor.setMEndPhase(Math.PI);
            animationFunctor.setMBaseVector(new float[]{0f, 0f, 0f});
            animationFunctor.setMVector(new float[]{0f, 1.5f, 0f});
            bounceDescriptor.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(), new VgFunctorDescriptorRefPtr(animationFunctor));
        }
        return bounceDescriptor;
    }

    /**
     * Builds the drop: one second, no loop, with the phase running from π/2 to 0, where a sine
     * goes 1 → 0, so the pin starts 5 units up and descends to rest.
     */
    private VgAnimationDescriptorRefPtr getDropDescriptor() {
        if (dropDescriptor == null || !dropDescriptor.isValid()) {
            dropDescriptor = VgAnimationDescriptor.create();
            dropDescriptor.setMLoopMode(VgLoopModes.getMscNoLoop());
            dropDescriptor.setMDuration(1.0f);
            // Kept in a field so dispose can release it; its onFinish starts the bounce when the
            // drop ends.
            animationCallback = new VgIAnimationCallbackRefPtr(new BounceCallback());
            dropDescriptor.setMCallback(animationCallback);
            VgSinusoidalVectorOffsetFunctorDescriptorRefPtr animationFunctor = VgSinusoidalVectorOffsetFunctorDescriptor.create();
            animationFunctor.setMStartPhase(Math.PI / 2.0);
            animationFunctor.setMEndPhase(0.0);
            animationFunctor.setMBaseVector(new float[]{0f, 0f, 0f});
            animationFunctor.setMVector(new float[]{0f, 5.0f, 0f});
            dropDescriptor.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalPositionChannel(), new VgFunctorDescriptorRefPtr(animationFunctor));
        }
        return dropDescriptor;
    }

    private void loadTheme() {
        if(theme != null) {
            // accentDarkColor stays 0 until a theme is loaded. While it is 0, no marker is created.
            accentColor = theme.getAccentColor();
            accentDarkColor = theme.getAccentDarkColor();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Each reference is detached or released only while it is still valid, and the field is
        // then nulled so the lazy getters rebuild it.
        if (marker != null && marker.isValid()) {
            // The marker is taken off its layer before its reference is released, so it stops
            // being drawn.
            marker.setLayer(VgLayerRefPtr.getNull());
            marker.set(null);
            marker = null;
        }
        if (animationCallback != null && animationCallback.isValid()) {
            animationCallback.set(null);
            animationCallback = null;
        }
        if (geometryCallback != null && geometryCallback.isValid()) {
            geometryCallback.set(null);
            geometryCallback = null;
        }
        if (bounceDescriptor != null && bounceDescriptor.isValid()) {
            bounceDescriptor.set(null);
            bounceDescriptor = null;
        }
        if (dropDescriptor != null && dropDescriptor.isValid()) {
            dropDescriptor.set(null);
            dropDescriptor = null;
        }
    }


    private class BounceCallback extends VgIAnimationCallback {
        @Override
        public void onFinish(VgAnimationRefPtr animation) {
            VgAnimationDescriptorRefPtr bounceDesc = getBounceDescriptor();
            // A new animation instance is made from the shared descriptor on each call, and
            // storing it under "bounce" replaces any earlier bounce.
            VgAnimationRefPtr bounce = app.editEngine().editInstanceFactory().instantiate(bounceDesc);
            marker.setAnimation("bounce", bounce);
            bounce.start();
        }
    }

    private class MarkerGeometryCallback extends VgIGeometryCallback {
        @Override
        public void handleGeometryEvent(VgIGeometryEvent vgIGeometryEvent) {
            // Any geometry event on the marker plays the same bounce as the end of the drop.
            VgAnimationDescriptorRefPtr bounceDesc = getBounceDescriptor();
            VgAnimationRefPtr bounce = app.editEngine().editInstanceFactory().instantiate(bounceDesc);
            marker.setAnimation("bounce", bounce);
            bounce.start();
        }
    }

    /**
     * Shows or hides the place marker when entering or leaving the place info state.
     */
    @SignalHandler(signal=VgAfStateSignal.class)
    public class MarkerStateHandler extends VgAfSignalHandler {
        public void updateMarker(VgAfStateSignal se) {

            // Leaving PLACE_INFO hides the marker by clearing its layer instead of destroying it.
            if (se.mOldState == AppState.PLACE_INFO && se.mNewState != AppState.PLACE_INFO) {

                mapView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (marker != null && marker.isValid()) {
                            marker.setLayer(VgLayerRefPtr.getNull());
                            // editAnimation can return an invalid reference when no drop was set,
                            // hence the validity check.
                            VgAnimationRefPtr dropAnim = marker.editAnimation("drop");
                            if (dropAnim.isValid()) {
                                dropAnim.stop();
                            }
                        }
                    }
                });

            } else if (se.mNewState == AppState.PLACE_INFO) {


                // Runs on every entry into PLACE_INFO, including a PLACE_INFO to PLACE_INFO
                // change, so the marker moves to the newly selected place.
                mapView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        if (marker == null || !marker.isValid()) {
                            // create marker
                            VgPointDescriptorRefPtr markerDescriptor = VgPointDescriptor.create();
                            markerDescriptor.setMAltitudeMode(VgAltitudeMode.eAbsolute);
                            // The pin keeps a constant size around 200 units away, is visible from
                            // distance 0, starts fading at 900 (200 × 4.5) and is fully invisible
                            // at 1000 (200 × 5).
                            float distance = 200.f;
                            markerDescriptor.setMGeometryConstantSizeDistance(distance);
                            markerDescriptor.setMVisibilityRampStartVisible(0.0);
                            markerDescriptor.setMVisibilityRampFullyVisible(0.0);
                            markerDescriptor.setMVisibilityRampStartInvisible(distance * 4.5f);
                            markerDescriptor.setMVisibilityRampFullyInvisible(distance * 5.0f);

                            // Icon marker anchored at its bottom center
                            markerDescriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);
                            VgIconMarkerDescriptorRefPtr iconDescriptor = VgIconMarkerDescriptor.create();
                            // Starts with the placeholder texture until the tinted texture
                            // arrives.
                            iconDescriptor.setMIcon(resources.getPlaceholderTexture());
                            VgMarkerDescriptorRefPtr baseMarkerDescriptor = new VgMarkerDescriptorRefPtr(iconDescriptor);
                            markerDescriptor.getMMarkerDescriptors().add(baseMarkerDescriptor);
                            // The overlay z-order together with draw-on-top keeps the pin over
                            // other map geometry.
                            markerDescriptor.setMZIndex(ZOrder.MARKER_OVERLAY.getValue());
                            markerDescriptor.setMDrawOnTop(true);
                            markerDescriptor.setMScale(30);

                            // Instantiate the marker
                            VgPointRefPtr newMarker = app.editEngine().editInstanceFactory().instantiate(markerDescriptor);
                            // When no theme color is known, the new instance is dropped and marker
                            // stays null, so creation is tried again on the next entry.
                            if (accentDarkColor != 0) {
                                if (newMarker != null && newMarker.isValid()) {
                                    marker = newMarker;
                                    geometryCallback = new VgIGeometryCallbackRefPtr(new MarkerComponent.MarkerGeometryCallback());
                                    marker.addListener(geometryCallback);
                                    // Tints the focused-pin drawable with the dark accent and
                                    // accent colors; the callback replaces the icon of marker
                                    // descriptor 0, the only icon added above.
                                    resources.loadTexture(R.drawable.vme_marker_place_focused, accentDarkColor, accentColor, accentColor, new ResourceManager.TextureCallback() {
                                        @Override
                                        public void onTextureLoaded(VgITextureRefPtr texture) {
                                            if (texture != null && texture.isValid()) {
                                                marker.editMarker(0).asIconMarker().setIcon(texture);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        // Set place marker information
                        if (placeId != null) {
                            // placeId comes from PlaceSelectedHandler; when the summary list has
                            // no entry for it, the marker is not moved.
                            VgPOIDescriptor poiInfo = poiSource.getPoiDescriptor(placeId);
                            if (marker != null && marker.isValid()) {
                                if (poiInfo != null) {
                                    marker.setPosition(poiInfo.getMCenter());
                                    // Looks up the layer named by the POI; if that layer is
                                    // invalid, the marker's layer is left unchanged.
                                    VgLayerRefPtr layer = app.editEngine().editLayerManager().editLayer(poiInfo.getMLayerName());
                                    if (layer.isValid()) {
                                        marker.setLayer(layer);
                                    }

                                    // The drop restarts on each entry and replaces the previous
                                    // "drop" animation; its finish callback then starts the
                                    // bounce.
                                    VgAnimationDescriptorRefPtr desc = getDropDescriptor();
                                    VgAnimationRefPtr spawnAnim = app.editEngine().editInstanceFactory().instantiate(desc);
                                    marker.setAnimation("drop", spawnAnim);
                                    spawnAnim.start();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void handleSignal(Object o) {
            updateMarker((VgAfStateSignal) o);
        }
    }

    /* INTERNAL SIGNALS REACTIONS */

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PoiSourceHandler extends VgAfSignalHandler {
        public void onPoiSource(PlaceDataLoadedSignal lbe) {
            poiSource = lbe.placeSummaries;
        }

        @Override
        public void handleSignal(Object o) {
            onPoiSource((PlaceDataLoadedSignal) o);
        }
    }

    @SignalHandler(signal=MapLoadedSignal.class)
    public class MapViewReadyHandler extends VgAfSignalHandler {
        public void onMapViewReady(MapLoadedSignal msl) {
            // Stores the view and engine application that updateMarker and the callbacks use
            // without null checks, so this signal must arrive before PLACE_INFO.
            mapView = msl.mapContainer;
            app = msl.application;
            // The resource manager is looked up by component name and provides the placeholder and
            // tinted marker textures.
            resources = (ResourceManager) mStateMachine.getComponent("resourceManager");
        }

        @Override
        public void handleSignal(Object o) {
            onMapViewReady((MapLoadedSignal) o);
        }
    }

    @SignalHandler(signal=PlaceInfoSignal.class)
    public class PlaceSelectedHandler extends VgAfSignalHandler {
        public void onPlaceSelected(PlaceInfoSignal bce) {
            placeId = bce.placeId;
        }

        @Override
        public void handleSignal(Object o) {
            onPlaceSelected((PlaceInfoSignal) o);
        }
    }

    @SignalHandler(signal=ThemeChangedSignal.class)
    public class ThemeReadyHandler extends VgAfSignalHandler {
        public void onThemeLoaded(ThemeChangedSignal tce) {
            // The theme component is looked up by name, and its colors are copied so the marker
            // can be created.
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            loadTheme();
        }

        @Override
        public void handleSignal(Object o) {
            onThemeLoaded((ThemeChangedSignal) o);
        }
    }
}
