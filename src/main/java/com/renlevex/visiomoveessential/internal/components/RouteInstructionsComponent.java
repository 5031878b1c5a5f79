/*
 * Turns the navigation carried by each display request into a list of RouteInstruction entries,
 * one per navigation instruction. Each entry gets its text from InstructionFormatter and its icon
 * from ManeuverMappings. Place data, venue parameters and the route request are fed to the
 * formatter as their signals arrive, and texts are built with whatever the formatter holds at that
 * moment. The finished list is broadcast as InstructionsGeneratedSignal, which NavigationComponent
 * counts toward showing its overlay. A map request empties the navigation, the list and the
 * formatter's route request.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgINavigation;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.visiomoveessential.internal.bundle.RouteInstruction;
import com.renlevex.visiomoveessential.internal.signal.InstructionsGeneratedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.utils.InstructionFormatter;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Route Instructions Component.
 *
 * <p>
 * Forward the data the formatter needs to build the instruction texts.
 *
 * <p>
 * Create the displayable list of instructions, with their text and icon,
 * each time a navigation display is requested.
 *
 * <p>
 * Clear the instructions information on a map request.
 */
@Component
public class RouteInstructionsComponent extends VgAfComponent {
    /**
     * Starts as a pointer with no content and is only repointed by setNavigation, never replaced.
     */
    private VgINavigationRefPtr navigation = VgINavigationRefPtr.getNull();
    /**
     * Cleared and refilled on every display request; this same list object is passed to
     * InstructionsGeneratedSignal.
     */
    private List<RouteInstruction> instructions = new ArrayList<>();
    private InstructionFormatter formatter;

    public RouteInstructionsComponent(VgAfStateMachine stateMachine, JSONObject bundle) throws JSONException {
        super(stateMachine, bundle);
        formatter = new InstructionFormatter(mStateMachine.getContext());
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = MapRequestSignal.class)
    public class RouteClearHandler extends VgAfSignalHandler {
        /**
         * Clearing the route request leaves the formatter holding only place data and parameters
         * until the next display request.
         */
        public void onRouteClear(MapRequestSignal requestEvent) {
            setNavigation(null);
            instructions.clear();
            formatter.setRouteRequest(null);
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteClear((MapRequestSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PlaceDataHandler extends VgAfSignalHandler {
        public void onPlaceDataLoaded(PlaceDataLoadedSignal placeDataEvent) {
            formatter.setPlaceData(placeDataEvent.places);
        }

        @Override
        public void handleSignal(Object signal) {
            onPlaceDataLoaded((PlaceDataLoadedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class LayerHandler extends VgAfSignalHandler {
        public void onLayerChanged(ParametersLoadedSignal event) {
            formatter.setParameters(event.venue);
        }

        @Override
        public void handleSignal(Object signal) {
            onLayerChanged((ParametersLoadedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationDisplayRequestSignal.class)
    public class RouteLoadHandler extends VgAfSignalHandler {
        public void onRouteLoaded(NavigationDisplayRequestSignal overlayEvent) {
            // The list is cleared before the new navigation is set, so entries from an earlier
            // route never mix with the new ones.
            instructions.clear();
            setNavigation(overlayEvent.navigationRef);
            formatter.setRouteRequest(overlayEvent.routeRequest);

            buildInstructions();

            // Sent even when the navigation is null or invalid, with an empty list, so
            // NavigationComponent still gets its instructions-ready signal.
            InstructionsGeneratedSignal instructionEvent = new InstructionsGeneratedSignal(instructions);
            mStateMachine.sendBroadcast(instructionEvent);
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteLoaded((NavigationDisplayRequestSignal) signal);
        }
    }

    /**
     * Each index i yields one entry in navigation order, so list position i matches instruction
     * index i as used by InstructionSignal.
     */
    private synchronized void buildInstructions() {
        if (null != navigation && navigation.isValid()) {
            for (int i = 0; i < navigation.getNumInstructions(); i++) {
                String label = formatter.getInstructionText(navigation, i);
                int iconId = ManeuverMappings.getIconResId(ManeuverMappings.getManeuverType(navigation, i));
                RouteInstruction instruction = new RouteInstruction(label, iconId);

                instructions.add(instruction);
            }
        }
    }

    /**
     * No listener is attached here. A null or invalid pointer empties the reference, which makes
     * buildInstructions produce nothing.
     */
    private synchronized void setNavigation(VgINavigationRefPtr navigationPtr) {
        VgINavigation reference = null;

        if (null != navigationPtr && navigationPtr.isValid()) {
            reference = navigationPtr.get();
        }

        navigation.set(reference);
    }
}
