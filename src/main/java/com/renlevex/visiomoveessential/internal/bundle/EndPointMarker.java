/*
 * Creates, shows and removes one route end-point marker in the map engine. The constructor reads
 * the three colours and queues createMarker on the surface view. createMarker builds a point
 * descriptor at the chosen instruction position, instantiates it through the engine's instance
 * factory, starts loading the maneuver icon and posts the ready callback. setVisible and remove
 * also go through runOrQueueEvent and act on the marker field that createMarker sets, so they rely
 * on it having run first; remove clears that field afterwards.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.os.Handler;

import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.visiomoveessential.internal.components.ResourceManager;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import java.util.HashMap;

/**
 * Marker of a route end point: the start of the route (at the first position of its instruction)
 * or a stop or the destination (at the last position). It faces the camera and keeps its size
 * whatever instruction is current.
 */
public class EndPointMarker extends InstructionDecorator {
    /**
     * Used only in createMarker, as the descriptor scale, the geometry constant size distance and
     * the altitude given to the marker position.
     */
    private static final float SCALE = 9.0f;
    private static final float CONSTANT_SIZE_DISTANCE = 150.0f;
    private static final double ALTITUDE = 1.5;

    private Context context;
    private ResourceManager iconProvider;
    private VMECameraSurfaceView surfaceView;
    private VgINavigationInstructionConstRefPtr instruction;
    private VgManeuverType maneuverType;
    private int foregroundColor;
    private int backgroundColor;
    private int strokeColor;
    /**
     * May be null, in which case no ready callback is posted.
     */
    private Runnable onReady;
    /**
     * Set by remove but read only when the queued release runs, so a second remove before then
     * replaces the callback that the release receives.
     */
    private Runnable onRemoved;
    /**
     * Null until createMarker runs, and null again once the queued removal has run.
     */
    private VgPointRefPtr marker;

    /**
     * @param colors the "foreground", "background" and "stroke" colours of the marker
     * @param maneuverType eVgManeuverTypeStart for the route start, else the maneuver whose end
     *                     is marked (a stop or the end)
     * @param createCallback posted on the main thread once the marker exists
     */
    public EndPointMarker(Context context,
                     ResourceManager iconProvider,
                     HashMap<String, Integer> colors,
                     VMECameraSurfaceView surfaceView,
                     VgINavigationInstructionConstRefPtr instruction,
                     VgManeuverType maneuverType,
                     Runnable createCallback) {
        this.context = context;
        this.iconProvider = iconProvider;
        this.surfaceView = surfaceView;
        this.instruction = instruction;
        this.maneuverType = maneuverType;
        // Each colour is unboxed from the map, so a missing key throws NullPointerException here,
        // before anything is queued.
        this.foregroundColor = colors.get("foreground");
        this.backgroundColor = colors.get("background");
        this.strokeColor = colors.get("stroke");
        this.onReady = createCallback;
        // The marker is not built in the constructor; until this queued createMarker runs, marker
        // stays null.
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                createMarker();
            }
        });
    }

    private void createMarker() {
        VgPointDescriptorRefPtr descriptor = VgPointDescriptor.create();
        VgIconMarkerDescriptorRefPtr iconDescriptor = VgIconMarkerDescriptor.create();
        // The marker is created with the resource manager's placeholder texture; the maneuver icon
        // is requested further down, after the marker exists.
        iconDescriptor.setMIcon(iconProvider.getPlaceholderTexture());
        descriptor.getMMarkerDescriptors().add(new VgMarkerDescriptorRefPtr(iconDescriptor));

        VgPositionVector positions = instruction.getInstructionPositions();
        // The start maneuver uses the first position and any other maneuver uses the last; for a
        // five-position instruction that is index 4. The instruction must have at least one
        // position.
        int index = maneuverType == VgManeuverType.eVgManeuverTypeStart ? 0 : (int) positions.size() - 1;
        VgPosition position = new VgPosition(positions.get(index));
        // The copied position's z is replaced by ALTITUDE, whatever the instruction position held.
        position.setMZOrAltitude(ALTITUDE);
        descriptor.setMPosition(position);

        // Heading and pitch follow the camera while roll is fixed modulo 180 degrees, and the
        // icon's bottom centre is anchored at the position.
        descriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationCameraFacing);
        descriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationCameraFacing);
        descriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixedModulo180degrees);
        descriptor.setMAnchorPosition(VgAnchorMode.eVgBottomCenter);
        descriptor.setMGeometryConstantSizeDistance(CONSTANT_SIZE_DISTANCE);
        descriptor.setMScale(SCALE);
        // Gets the current-maneuver overlay z index and is drawn on top.
        descriptor.setMZIndex(ZOrder.ROUTE_MANEUVRE_CURRENT_OVERLAY.getValue());
        descriptor.setMDrawOnTop(true);

        marker = surfaceView.getApplication().editEngine().editInstanceFactory().instantiate(descriptor);

        // Loads the maneuver's marker resource with stroke, background and foreground colours, in
        // that argument order, and passes the result to iconSetter for this marker.
        iconProvider.loadTexture(ManeuverMappings.getMarkerResId(maneuverType), strokeColor, backgroundColor,
                foregroundColor, iconSetter(marker));

        if (onReady != null) {
            // Posted rather than run, so onReady runs on the main looper whichever thread ran
            // createMarker.
            new Handler(context.getMainLooper()).post(onReady);
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                // Reads marker when the queued event runs, not when setVisible is called.
                setMarkerLayer(surfaceView, marker, instruction, visible);
            }
        });
    }

    /**
     * Removes the marker, then posts the callback on the main thread.
     */
    @Override
    public void remove(Runnable callback) {
        onRemoved = callback;
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                // Releases with whatever callback onRemoved holds at run time, then drops the
                // reference so later queued events find marker null.
                releaseMarker(context, marker, onRemoved);
                marker = null;
            }
        });
    }
}
