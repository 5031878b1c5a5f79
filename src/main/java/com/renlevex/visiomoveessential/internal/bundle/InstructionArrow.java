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
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import java.util.HashMap;

/**
 * Direction arrow lying on the path of one instruction, at the middle of its path and turned
 * along it. It is coloured by the instruction's place in the route: "past" before the current
 * instruction, "current", then "future" (the colour keys are "foreground_past",
 * "background_current", "stroke_future" and so on).
 */
public class InstructionArrow extends InstructionDecorator {
    /**
     * Multiplied by the given scale, e.g. a scale of 0.5 gives 2.5.
     */
    private static final float BASE_SCALE = 5.0f;
    private static final float CONSTANT_SIZE_DISTANCE = 150.0f;
    /**
     * Replaces the path's own altitude, so the arrow always sits at this height.
     */
    private static final double ALTITUDE = 0.5;

    private Context context;
    private ResourceManager iconProvider;
    private HashMap<String, Integer> colorsByState;
    private CoordinateConverter headingCalculator;
    private VMECameraSurfaceView surfaceView;
    private double scale;
    private VgINavigationInstructionConstRefPtr instruction;
    private Runnable onReady;
    private Runnable onRemoved;
    private VgPointRefPtr marker;
    private String state;

    /**
     * @param scale scale of the arrow
     * @param createCallback posted on the main thread once the arrow exists
     */
    public InstructionArrow(Context context,
                           ResourceManager iconProvider,
                           HashMap<String, Integer> colorsByState,
                           CoordinateConverter headingCalculator,
                           VMECameraSurfaceView surfaceView,
                           double scale,
                           VgINavigationInstructionConstRefPtr instruction,
                           Runnable createCallback) {
        this.context = context;
        this.iconProvider = iconProvider;
        this.colorsByState = colorsByState;
        this.headingCalculator = headingCalculator;
        this.surfaceView = surfaceView;
        this.scale = scale;
        this.instruction = instruction;
        this.onReady = createCallback;
        // Creation goes through the surface view's event queue; every field above must be set
        // first because createMarker reads them.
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
        // Placeholder until applyState loads the coloured arrow texture.
        iconDescriptor.setMIcon(iconProvider.getPlaceholderTexture());
        descriptor.getMMarkerDescriptors().add(new VgMarkerDescriptorRefPtr(iconDescriptor));

        // The arrow sits on the middle segment of the path, e.g. between points 1 and 2 of a
        // path of four points, and points from its start to its end.
        VgPositionVector positions = instruction.getInstructionPositions();
        int count = (int) positions.size();
        VgPosition position;
        double heading = 0.0;
        if (count > 1) {
            // A path of two points uses segment 0 to 1; an odd count such as 5 gives first = 1, so
            // segment 1 to 2.
            int first = (count - 2) / 2;
            VgPosition from = positions.get(first);
            VgPosition to = positions.get(first + 1);
            position = new VgPosition((from.getMXOrLongitude() + to.getMXOrLongitude()) / 2,
                    (from.getMYOrLatitude() + to.getMYOrLatitude()) / 2, ALTITUDE);
            heading = headingCalculator.computeHeading(from, to);
        } else {
            position = new VgPosition(positions.get(0));
            position.setMZOrAltitude(ALTITUDE);
        }
        descriptor.setMPosition(position);
        descriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
        descriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
        descriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);
        descriptor.setMHeading(heading);
        descriptor.setMAnchorPosition(VgAnchorMode.eVgCenter);
        descriptor.setMGeometryConstantSizeDistance(CONSTANT_SIZE_DISTANCE);
        descriptor.setMScale((float) (BASE_SCALE * scale));
        // Below the maneuver markers of every instruction.
        descriptor.setMZIndex(ZOrder.ROUTE_MANEUVRE_OVERLAY.getValue() - (int) instruction.getIndex() - 500);

        marker = surfaceView.getApplication().editEngine().editInstanceFactory().instantiate(descriptor);
        // state is still null here, so this first call always applies the "future" colours.
        applyState("future");

        // The callback runs on the main thread, not on the thread that created the marker.
        if (onReady != null) {
            new Handler(context.getMainLooper()).post(onReady);
        }
    }

    /**
     * Colours the arrow for a state, unless it already has that state.
     */
    private void applyState(String newState) {
        // While there is no valid marker, state is not recorded, so a later call with the same
        // state still applies it.
        if (newState.equals(state) || marker == null || !marker.isValid()) {
            return;
        }
        state = newState;
        // The arrow always uses the go-straight maneuver icon; only its colours depend on the
        // state.
        iconProvider.loadTexture(ManeuverMappings.getIconResId(VgManeuverType.eVgManeuverTypeGoStraight),
                colorsByState.get("stroke_" + newState),
                colorsByState.get("background_" + newState),
                colorsByState.get("foreground_" + newState),
                iconSetter(marker));
    }

    /**
     * @param index the index of the current instruction
     */
    @Override
    public void setIndex(final int index) {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                long own = instruction.getIndex();
                // For example, with current index 2, instruction 1 is "past", 2 is "current" and 3
                // is "future".
                applyState(own < index ? "past" : (own == index ? "current" : "future"));
            }
        });
    }

    @Override
    public void setVisible(final boolean visible) {
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                setMarkerLayer(surfaceView, marker, instruction, visible);
            }
        });
    }

    /**
     * Removes the arrow, then posts the callback on the main thread.
     */
    @Override
    public void remove(Runnable callback) {
        onRemoved = callback;
        surfaceView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                releaseMarker(context, marker, onRemoved);
                // Cleared so that later setIndex calls return early in applyState.
                marker = null;
            }
        });
    }
}
