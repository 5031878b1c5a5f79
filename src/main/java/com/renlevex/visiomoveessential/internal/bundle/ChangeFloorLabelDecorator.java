package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgLayerManager;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.enums.VMEAnchorMode;
import com.renlevex.visiomoveessential.internal.components.ResourceManager;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.models.VMEPosition;

import java.util.Map;

/**
 * Shows a floor-change label with an icon at the end of a go-up or go-down instruction.
 */
public class ChangeFloorLabelDecorator extends InstructionDecorator {
    /**
     * Runs on the engine thread, then hands the callback over to the main thread.
     */
    class EngineThreadEvent implements Runnable {
        @Override
        public void run() {
            runCallback();
        }
    }

    /**
     * Altitude given to the label position, so the label sits above the floor rather than on it.
     */
    static double altitude = 1.5;

    Context context;
    View view;
    VgSurfaceView surfaceView;
    VgIApplication application;
    VgLayerManager layerManager;
    VgManeuverType maneuverType;
    VgINavigationInstructionConstRefPtr instruction;
    VgINavigationInstructionConstRefPtr floorInstruction;
    Runnable callback;
    com.renlevex.visiomoveessential.internal.utils.CoordinateConverter positionResolver;
    com.renlevex.visiomoveessential.internal.components.AnchoredViewComponent labelManager;
    Venue floorNameResolver;
    ResourceManager iconFactory;
    VMEPosition labelPosition;
    private int foregroundColor;
    private int backgroundColor;
    private int strokeColor;

    public ChangeFloorLabelDecorator(Context context,
                                     ResourceManager iconFactory,
                                     Map<String, Integer> colors,
                                     VgSurfaceView surfaceView,
                                     VgINavigationInstructionConstRefPtr instruction,
                                     VgINavigationInstructionConstRefPtr floorInstruction,
                                     VgManeuverType type,
                                     com.renlevex.visiomoveessential.internal.utils.CoordinateConverter resolver,
                                     com.renlevex.visiomoveessential.internal.components.AnchoredViewComponent labelManager,
                                     Venue floorNameResolver
    ) {
        this.context = context;
        this.iconFactory = iconFactory;
        this.surfaceView = surfaceView;
        this.instruction = instruction;
        this.floorInstruction = floorInstruction;
        this.positionResolver = resolver;
        this.labelManager = labelManager;
        this.floorNameResolver = floorNameResolver;
        application = surfaceView.getApplication();
        layerManager = surfaceView.getApplication().editEngine().editLayerManager();
        maneuverType = type;

        // Each key must be present in colors; a missing key gives null, and unboxing it into an
        // int throws.
        this.foregroundColor = colors.get("foreground");
        this.backgroundColor = colors.get("background");
        this.strokeColor = colors.get("stroke");

        // The view is only built for go-up and go-down maneuvers; for other types view and
        // labelPosition stay null.
        createView();
    }

    private void createView() {
        if (maneuverType == VgManeuverType.eVgManeuverTypeGoUp ||
                maneuverType == VgManeuverType.eVgManeuverTypeGoDown
        ) {
            VgPositionVector positions = instruction.getInstructionPositions();
            // Uses the last instruction position, where the floor change happens; an empty vector
            // would fail here.
            VgPosition position = positions.get((int) positions.size() - 1);
            position.setMZOrAltitude(altitude);
            labelPosition = positionResolver.toVMEPosition(position, instruction.getLayer());

            view = new com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay(context);
            // The title names the floor of floorInstruction, not the floor of the current
            // instruction.
            String label = floorNameResolver.getDisplayName(floorInstruction.getLayer());

            ((com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay) view).setTitleText(label);
            // Any maneuver other than go-down animates upward.
            boolean isUp = !(VgManeuverType.eVgManeuverTypeGoDown == maneuverType);
            ((com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay) view).setAnimateUp(isUp);

            int iconRes = ManeuverMappings.getIconResId(maneuverType);
            ((com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay) view).setIconResource(
                    iconFactory.createTintedBitmap(
                            ContextCompat.getDrawable(context, iconRes),
                            backgroundColor,
                            strokeColor,
                            foregroundColor
                    )
            );

            ((com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay) view).setColors(backgroundColor, foregroundColor);
            // setElevation exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(3.0f);
            }
        }
    }

    /**
     * Queuing on the engine thread first means the callback runs after the events already queued
     * there.
     */
    private void postCallback() {
        surfaceView.runOrQueueEvent(new EngineThreadEvent());
    }

    private void runCallback() {
        if (callback != null) {
            // The callback is posted to the main looper because it may touch views.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(this.callback);
        }
    }

    @Override
    public void setIndex(int i) {
    }

    @Override
    public void setCallback(Runnable callback) {
        this.callback = callback;
        // Hides the label before the callback is queued.
        setVisible(false);
        postCallback();
    }

    @Override
    public void setVisible(boolean visible) {
        // The anchor ID comes from the instruction index, so showing and hiding the same
        // instruction target the same anchor.
        String anchorID = "VMEChangeFloorLabelInstructionDecorator-" + instruction.getIndex();
        if (visible) {
            // In right-to-left languages the label is anchored on the other side of the position.
            if (com.renlevex.visiomoveessential.internal.utils.LanguageProvider.isRightToLeft()) {
                labelManager.anchorViewToPositionWithMode(anchorID, view, labelPosition, VMEAnchorMode.CENTER_RIGHT);
            } else {
                labelManager.anchorViewToPositionWithMode(anchorID, view, labelPosition, VMEAnchorMode.CENTER_LEFT);
            }
        } else {
            labelManager.removeAnchor(anchorID);
        }
    }
}
