/*
 * Shows a horizontal row of buttons for the floors of the building in the current scene, sorted by
 * ascending floor index, and marks the current floor. Venue data arrives with
 * ParametersLoadedSignal, scene changes with CameraMoveEvent and colours with ThemeChangedSignal;
 * each handler updates the shared fields venue, buildingId, floorId or theme, then rebuilds or
 * recolours the row. Buttons are rebuilt only when the venue loads or the building changes, while
 * selection and colours are refreshed after every update. Clicking a button broadcasts a
 * CameraRequest for a floor view of that floor.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.bundle.SceneUpdate;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.views.VMETextView;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SelectorView component is the floor selector: one button per floor of the building the
 * camera shows, lowest floor first, the current floor selected. A button moves the camera to its
 * floor. Outside of any building it is empty.
 */
@Component
public class SelectorView extends VgAfComponent implements ComponentView {

    private LinearLayout root;
    private Venue venue;
    private ThemeLoader theme;
    /** The building whose floors the buttons show, null when none */
    private String buildingId;
    /**
     * The current floor from the last scene context, null when there is none; updateButtons
     * compares it with each button's tag.
     */
    private String floorId;

    public SelectorView(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);
        root = new LinearLayout(mStateMachine.getContext());
        root.setId(View.generateViewId());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Rebuilds the buttons for the building of the scene when it changed, then selects the
     * scene's floor.
     */
    private void updateScene(VMESceneContext scene) {
        // A null scene clears both ids, so the building check below sees a change and
        // createButtons empties the row.
        String newBuildingId = scene != null ? scene.getBuildingID() : null;
        floorId = scene != null ? scene.getFloorID() : null;
        // Objects.equals also covers null ids. Moving from one floor to another in the same
        // building skips the rebuild, so only updateButtons runs.
        if (!Objects.equals(newBuildingId, buildingId)) {
            buildingId = newBuildingId;
            createButtons();
        }
        updateButtons();
    }

    private void createButtons() {
        root.removeAllViews();
        // Before ParametersLoadedSignal the venue is null and the row stays empty.
        // onParametersLoaded rebuilds it later from the buildingId already remembered.
        Building building = (venue != null && buildingId != null) ? venue.buildings.get(buildingId) : null;
        if (building == null) {
            return;
        }
        List<Floor> floors = new ArrayList<>(building.floors.values());
        // Floor indexes 2, -1 and 0 give buttons -1, 0, 2 from left to right. Collections.sort is
        // stable, so equal indexes keep the order of the floors map.
        Collections.sort(floors, new Comparator<Floor>() {
            @Override
            public int compare(Floor first, Floor second) {
                return Integer.compare(first.index, second.index);
            }
        });
        Context context = mStateMachine.getContext();
        int size = (int) context.getResources().getDimension(R.dimen.search_view_button_height);
        for (final Floor floor : floors) {
            VMETextView button = new VMETextView(context);
            button.setText(floor.name);
            button.setGravity(Gravity.CENTER);
            // updateButtons finds the selected button by comparing this tag with floorId.
            button.setTag(floor.id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // buildingId is read when the button is clicked. The buttons are rebuilt
                    // whenever buildingId changes, so it still names this button's building.
                    SceneUpdate sceneUpdate = new SceneUpdate(VMEViewMode.FLOOR, buildingId, floor.id);
                    mStateMachine.sendBroadcast(new CameraRequest(sceneUpdate, true));
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(size, size));
        }
    }

    /**
     * Selects the button of the current floor and colours the buttons.
     */
    private void updateButtons() {
        for (int i = 0; i < root.getChildCount(); i++) {
            VMETextView button = (VMETextView) root.getChildAt(i);
            // A null floorId selects no button.
            boolean selected = button.getTag().equals(floorId);
            button.setSelected(selected);
            // Until a theme arrives, only the selected state changes. The colours are applied by
            // the next ThemeChangedSignal.
            if (theme != null) {
                button.setBackgroundColor(selected ? theme.getAccentColor() : theme.getPrimaryLightColor());
                button.setTextColor(selected ? theme.getAccentInverseColor() : theme.getTextPrimaryColor());
            }
        }
    }

    @Override
    public int getViewId() {
        return root.getId();
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        ComponentView.addToContainer(root, parent, params);
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(root);
    }

    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // Returns false for every key, so this view handles none.
        return false;
    }

    // Signal Handlers

    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeChangedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onThemeChanged((ThemeChangedSignal) o);
        }

        public void onThemeChanged(ThemeChangedSignal signal) {
            // updateButtons recolours the existing buttons without rebuilding them.
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            updateButtons();
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class VenueHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onParametersLoaded((ParametersLoadedSignal) o);
        }

        public void onParametersLoaded(ParametersLoadedSignal signal) {
            // The scene may arrive before the venue, so the row is rebuilt here for the building
            // already known, then the current floor is selected.
            venue = signal.venue;
            createButtons();
            updateButtons();
        }
    }

    @SignalHandler(signal = CameraMoveEvent.class)
    public class SceneHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onSceneUpdated((CameraMoveEvent) o);
        }

        public void onSceneUpdated(CameraMoveEvent signal) {
            // A null sceneContext empties the row.
            updateScene(signal.sceneContext);
        }
    }
}
