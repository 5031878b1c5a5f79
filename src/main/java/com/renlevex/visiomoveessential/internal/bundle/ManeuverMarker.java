/*
 * Places one icon marker at the end of a navigation instruction's path in the map engine and keeps
 * it in step with the route display. Every engine change (creation, scale, layer and removal) is
 * wrapped in a Runnable and handed to the surface view's runOrQueueEvent rather than run on the
 * caller's thread. The constructor schedules creation, and the decorator overrides setIndex,
 * setVisible and remove schedule applyScale, applyLayer and removeMarker. Those methods all work
 * on the shared marker field and leave it alone once it is null or invalid. The onReady and
 * onRemoved callbacks are posted to the main looper when creation or removal has run.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.os.Handler;

import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgInstanceFactory;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerRefPtr;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.internal.components.ResourceManager;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;

import java.util.Map;

/**
 * Custom Marker layer for Maneuver Display
 * Used as an instruction decorator, it will manage itself its internal state
 */
public class ManeuverMarker  extends InstructionDecorator {

    Context context;
    VgIApplication application;

    //Engine instances
    VgLayerManager layerManager;
    VgInstanceFactory instanceFactory;
    ResourceManager iconProvider;

    //Internal attributes
    CoordinateConverter headingCalculator;
    VgManeuverType maneuverType;
    private int foregroundColor;
    private int backgroundColor;
    private int strokeColor;

    //Current instruction
    VgINavigationInstructionConstRefPtr instruction;
    double markerScale;

    VgPointRefPtr marker;
    VgSurfaceView surfaceView;

    Runnable onRemoved; //Remove marker callback
    Runnable onReady; //Create marker callback done

    /**
     * These distances only feed the point descriptor in createMarker. The ramp values keep the
     * marker visible from zero and fade it out between the start-invisible value (900) and the
     * fully-invisible value (1000).
     */
    private final float constantSizeDistance = 150.0f;
    private final float rampStartVisible = 0.0f;
    private final float rampFullyVisible = 0.0f;
    private final float rampStartInvisible = 900.0f;
    private final float rampFullyInvisible = 1000.0f;

    public ManeuverMarker(
            Context context,
            ResourceManager iconProvider,
            Map<String, Integer> color,
            VgSurfaceView map,
            VgINavigationInstructionConstRefPtr instruction,
            VgManeuverType maneuverType,
            CoordinateConverter headingCalculator ,
            double scale,
            Runnable createCallback
    ) {
        this.onReady = createCallback;
        this.context = context;
        this.iconProvider = iconProvider;

        // References parameters
        this.surfaceView = map;
        this.instruction = instruction;
        this.headingCalculator = headingCalculator;
        this.markerScale = scale;

        // Engine accessors
        this.application = this.surfaceView.getApplication();
        this.layerManager = this.surfaceView.getApplication().editEngine().editLayerManager();
        this.instanceFactory = this.surfaceView.getApplication().editEngine().editInstanceFactory();

        // Colors and icon
        this.maneuverType = maneuverType;
        // The color map must hold the "foreground", "background" and "stroke" keys, because
        // unboxing a missing entry into an int throws NullPointerException.
        this.foregroundColor = color.get("foreground");
        this.backgroundColor = color.get("background");
        this.strokeColor = color.get("stroke");

        // Creation is only queued here, so marker stays null until the queued createMarker runs;
        // the scale, layer and remove paths check for that.
        this.initialize();
    }

    private void initialize() {
        this.scheduleCreateMarker();
    }

    // region Render events

    private void scheduleScaleUpdate(final int index) {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                applyScale(index);
            }
        });
    }

    private void scheduleLayerUpdate(final boolean visible) {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                applyLayer(visible);
            }
        });
    }

    private void scheduleCreateMarker() {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                createMarker();
            }
        });
    }

    // endregion
    // region Render actions

    private void applyScale(int index) {
        // The instruction's own index decides whether this marker is the current one. For example,
        // with instruction index 3 and markerScale 1.0, setIndex(3) gives scale 9.0 and the
        // current-overlay z order, while setIndex(4) gives 7.5 and ROUTE_MANEUVRE_OVERLAY minus 3,
        // so later instructions sit below earlier ones.
        int instructionIndex = (int) this.instruction.getIndex();
        int zOrder = ZOrder.ROUTE_MANEUVRE_OVERLAY.getValue() - instructionIndex;

        float scale = (float) (7.5 * this.markerScale);
        if (instructionIndex == index) {
            scale = (float) (9.0 * this.markerScale);
            zOrder = ZOrder.ROUTE_MANEUVRE_CURRENT_OVERLAY.getValue();
        }

        if (marker != null && marker.isValid()) {
            // Only marker 0 is scaled, which is the single icon marker that createMarker adds to
            // the descriptor.
            VgMarkerRefPtr scaleRef = marker.editMarker(0);
            if (scaleRef != null && scaleRef.isValid()) {
                scaleRef.get().asIconMarker().setScale(scale);
            }
            marker.setZIndex(zOrder);
        }
    }

    private void applyLayer(boolean visible) {
        // Hiding moves the marker onto the null layer, and showing moves it to the engine layer
        // named by the instruction.
        VgLayerRefPtr targetLayer = VgLayerRefPtr.getNull();
        if (visible && this.instruction != null && this.layerManager != null) {
            String layer = this.instruction.getLayer();
            targetLayer = new VgLayerRefPtr(this.layerManager.editLayer(layer));
        }
        // When showing, the marker only moves if the named layer resolves to a valid layer;
        // otherwise it stays on its current layer.
        if ((!visible || targetLayer != null && targetLayer.isValid()) && marker != null && marker.isValid()) {
            marker.setLayer(targetLayer);
        }
    }

    private void createMarker() {
        VgPointDescriptorRefPtr descriptor = VgPointDescriptor.create();
        VgIconMarkerDescriptorRefPtr iconDescriptor = VgIconMarkerDescriptor.create();
        // The placeholder texture lets the marker be instantiated at once, before the loadTexture
        // callback below supplies the real maneuver icon.
        iconDescriptor.setMIcon(this.iconProvider.getPlaceholderTexture());
        VgMarkerDescriptorRefPtr markerDescriptor = new VgMarkerDescriptorRefPtr(iconDescriptor);
        descriptor.getMMarkerDescriptors().add(markerDescriptor);

        descriptor.setMVisibilityRampStartVisible(rampStartVisible);
        descriptor.setMVisibilityRampFullyVisible(rampFullyVisible);
        descriptor.setMVisibilityRampStartInvisible(rampStartInvisible);
        descriptor.setMVisibilityRampFullyInvisible(rampFullyInvisible);
        descriptor.setMGeometryConstantSizeDistance(constantSizeDistance);

        // The marker sits at the last instruction position, raised 1.5 on the z/altitude axis, so
        // the instruction needs at least one position.
        VgPositionVector positions = instruction.getInstructionPositions();
        VgPosition currentPoint = positions.get((int)positions.size() - 1);
        currentPoint.setMZOrAltitude(1.5d);
        descriptor.setMPosition(currentPoint);

        // Level changes (go down, go up, change layer) use a camera-facing marker, so the icon
        // always faces the viewer. All other maneuvers lie fixed in the scene and are turned along
        // the path.
        if(
            (this.maneuverType == VgManeuverType.eVgManeuverTypeGoDown) ||
            (this.maneuverType == VgManeuverType.eVgManeuverTypeGoUp) ||
            (this.maneuverType == VgManeuverType.eVgManeuverTypeChangeLayer)
        ) {
            descriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationCameraFacing);
            descriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationCameraFacing);
            descriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixedModulo180degrees);
        } else {
            final VgOrientationType fixedType = VgOrientationType.eVgOrientationFixed;
            descriptor.setMHeadingOrientationType(fixedType);
            descriptor.setMPitchOrientationType(fixedType);
            descriptor.setMRollOrientationType(fixedType);
            // The heading runs from the second-to-last position to the last one. With a single
            // position no heading is set and the descriptor keeps its default.
            if(positions.size() > 1) {
                VgPosition destination = positions.get((int)positions.size() - 1);
                VgPosition source = positions.get((int)positions.size() - 2);
                double heading = headingCalculator.computeHeading(source, destination);
                descriptor.setMHeading(heading);
            }
        }

        descriptor.setMAnchorPosition(VgAnchorMode.eVgCenter);
        descriptor.setMDrawOnTop(true);

        // The marker field is assigned here, inside the queued event, and it is the reference that
        // the later scale, layer and remove events act on.
        this.marker = this.instanceFactory.instantiate(descriptor);

        int icon = ManeuverMappings.getMarkerResId(this.maneuverType);

        iconProvider.loadTexture(icon, strokeColor, backgroundColor, foregroundColor, new ResourceManager.TextureCallback() {
            @Override
            public void onTextureLoaded(VgITextureRefPtr texture) {
                if (texture != null && texture.isValid()) {
                    // The callback reads the marker field at the moment it fires and replaces the
                    // placeholder on marker 0.
                    marker.editMarker(0).asIconMarker().setIcon(texture);
                }
            }
        });

        if (this.onReady != null) {
            // onReady runs on the main thread after instantiation, which can come before the real
            // texture has been applied.
            new Handler(this.context.getMainLooper()).post(this.onReady);
        }
    }

    private void scheduleRemoveMarker() {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                removeMarker();
            }
        });
    }

    /**
     * Detaching from the layer and releasing the reference before clearing the field makes any
     * later queued scale or layer update skip this marker. onRemoved is posted even when there was
     * no marker to remove.
     */
    public void removeMarker() {
        if (marker != null && marker.isValid()) {
            marker.setLayer(VgLayerRefPtr.getNull());
            marker.set(null);
            marker = null;
        }
        if(this.onRemoved != null) {
            new Handler(this.context.getMainLooper()).post(this.onRemoved);
        }
    }

    // endregion
    // region Decorator overrides

    @Override
    public void setIndex(int index) {
        scheduleScaleUpdate(index);
    }

    @Override
    public void remove(Runnable callback) {
        // The callback is stored before scheduling, so the queued removeMarker finds it.
        onRemoved = callback;
        scheduleRemoveMarker();
    }

    @Override
    public void setVisible(boolean visible) {
        scheduleLayerUpdate(visible);
    }

    // endregion
}
