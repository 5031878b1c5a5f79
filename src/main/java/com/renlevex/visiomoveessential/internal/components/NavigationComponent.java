/*
 * Drives one route at a time from its arrival to on-screen navigation and back, reacting only to
 * broadcast signals. A found route is held as a pending copy. When the app is in the route state
 * and the component is IDLE, generateRoute installs that route, moves to GENERATING and broadcasts
 * a display request. The overlay is shown (DISPLAY) only after instructions, overlay and a short
 * timer all report ready and the display is still wanted; otherwise destruction is requested, and
 * the finish signal returns to IDLE and starts any pending route. Instruction changes move the
 * camera, and location updates reach the navigation through the map view's event queue.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.os.Handler;
import android.util.Log;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.libVisioMove.VgINavigation;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationListener;
import com.renlevex.libVisioMove.VgINavigationListenerRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.InstructionSignal;
import com.renlevex.visiomoveessential.internal.signal.InstructionRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.InstructionsGeneratedSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeStateSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDestroyFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDestroyRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayReadySignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationOverlayDestroyedSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationOverlayGeneratedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Navigation Component.
 *
 * <p>
 * Request a route display when the application enters the route state.
 *
 * <p>
 * Cancel the route display when the application leaves the route state.
 *
 * <p>
 * Generate the navigation context from the last found route.
 *
 * <p>
 * Display the navigation overlay once the instructions and the overlay are
 * generated and the display timer has elapsed, or request its destruction
 * when the display is no longer wanted.
 *
 * <p>
 * Set and Maintain references for location tracking mode, coordinate
 * converter, and map view objects.
 *
 * <p>
 * Listen to current instruction events and move the camera accordingly.
 */
@Component
public class NavigationComponent extends VgAfComponent {
    private static final String LOG_TAG = "VisioMoveEssential";

    // Marks that no instruction has been selected yet.
    private static final long NO_CURRENT_INSTRUCTION = Integer.MAX_VALUE;

    /**
     * One listener object serves every navigation installed through setNavigation. It turns the
     * library's new-instruction callbacks into InstructionRequestSignal broadcasts.
     */
    private VgINavigationListenerRefPtr listener = new VgINavigationListenerRefPtr(new NavigationListener());
    /**
     * Set by MapLoadedSignal; postPosition and postCameraMode queue their work through this view.
     */
    private VMECameraSurfaceView mapView;
    /**
     * Starts as a pointer with no content rather than Java null. setNavigation and generateRoute
     * change what it points to instead of replacing it, until dispose sets it to null.
     */
    private VgINavigationRefPtr navigation = VgINavigationRefPtr.getNull();
    private VgIRouteRefPtr route = VgIRouteRefPtr.getNull();
    private VMERouteRequest routeRequest;
    private CoordinateConverter positionConverter;
    /**
     * Index of the instruction the camera follows. It is 0 until the first generateRoute sets it
     * to NO_CURRENT_INSTRUCTION, and it keeps that value until an instruction request is accepted.
     */
    private long currentInstruction;
    private VMELocationTrackingMode trackingMode = VMELocationTrackingMode.NONE;
    /**
     * Copy of the latest RouteFoundSignal not yet installed. A non-null value also tells
     * dispatchDisplayState that a newer route is waiting.
     */
    private RouteFoundSignal pendingRoute = null;
    /**
     * True while the app is in the route state; requestDisplay sets it and cancelDisplay clears
     * it.
     */
    private boolean displayRequested = false;
    /**
     * One of three readiness flags. resetReadyFlags clears all three when a route is installed,
     * and the instructions, overlay and timer paths each set one; isReady needs all three.
     */
    private boolean instructionsReady;
    private boolean overlayReady;
    private boolean timerElapsed;
    /**
     * UNINITIALIZED until the map loads, IDLE with nothing installed, GENERATING while waiting on
     * readiness, DISPLAY once shown, DESTROYING while the overlay is torn down.
     */
    private ComponentState state;

    /**
     * Only DESTROYING does anything on entry, which is to log. The checks that matter read the
     * state field directly, as in generateRoute and cancelDisplay.
     */
    private enum ComponentState {
        UNINITIALIZED {
            @Override
            public void onEnter() {
            }
        },
        IDLE {
            @Override
            public void onEnter() {
            }
        },
        GENERATING {
            @Override
            public void onEnter() {
            }
        },
        DISPLAY {
            @Override
            public void onEnter() {
            }
        },
        DESTROYING {
            @Override
            public void onEnter() {
                Log.i(LOG_TAG, "DESTROYING");
            }
        };

        public abstract void onEnter();
    }

    public NavigationComponent(VgAfStateMachine stateMachine, JSONObject bundle) throws JSONException {
        super(stateMachine, bundle);
        // Stays UNINITIALIZED until MapLoadedSignal, so generateRoute installs no route before the
        // map view exists.
        setState(ComponentState.UNINITIALIZED);
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = VgAfStateSignal.class)
    public class StateChangeHandler extends VgAfSignalHandler {
        public void onStateChanged(VgAfStateSignal stateChange) {

            // The old state is handled before the new one. If both are ROUTE, displayRequested is
            // first cleared and then set again.
            switch ((AppState) stateChange.mOldState) {
                case ROUTE:
                    cancelDisplay();

                    break;
                default:
                    break;
            }

            switch ((AppState) stateChange.mNewState) {
                case ROUTE:
                    requestDisplay();

                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onStateChanged((VgAfStateSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapViewHandler extends VgAfSignalHandler {
        public void onMapViewReady(MapLoadedSignal mapLoaded) {
            mapView = mapLoaded.mapContainer;
            // Moving to IDLE here does not start a route that is already pending; that happens on
            // the next requestDisplay or finish signal.
            setState(ComponentState.IDLE);
        }

        @Override
        public void handleSignal(Object signal) {
            onMapViewReady((MapLoadedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = RouteFoundSignal.class)
    public class RouteRequestHandler extends VgAfSignalHandler {
        public void onRouteRequest(RouteFoundSignal routesFound) {
            // The signal is copied, not kept, because generateRoute disposes pendingRoute once it
            // has used it. A copy still pending is disposed before it is replaced.
            if (null != pendingRoute) {
                pendingRoute.dispose();
            }
            // A route that arrives while another is generating or displayed stays here.
            // dispatchDisplayState then requests destruction of the current route, and the finish
            // signal installs this one.
            pendingRoute = new RouteFoundSignal(routesFound.routeRequest, routesFound.routeResult, routesFound.route,
                    routesFound.navigation);
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteRequest((RouteFoundSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = InstructionRequestSignal.class)
    public class NewInstructionHandler extends VgAfSignalHandler {
        public void onNewInstruction(InstructionRequestSignal instructionEvent) {
            // Requests from the navigation listener and from DisplayHandler both land here, and
            // setCurrentInstruction filters them.
            setCurrentInstruction(instructionEvent.instructionIndex);
        }

        @Override
        public void handleSignal(Object signal) {
            onNewInstruction((InstructionRequestSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = InstructionSignal.class)
    public class InstructionChangeHandler extends VgAfSignalHandler {
        public void onInstructionChanged(InstructionSignal instructionEvent) {
            // The camera follows instructions only while trackingMode is NONE.
            if (isTrackingDisabled()) {
                // The first accepted instruction after generateRoute has NO_CURRENT_INSTRUCTION as
                // its previous index, so it shows the route overview. Each later instruction
                // frames only itself.
                boolean noInstruction = isNoInstruction(instructionEvent);
                forwardCameraMode(noInstruction);
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onInstructionChanged((InstructionSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationHandler extends VgAfSignalHandler {
        public void onLocationChanged(LocationDataSignal locationData) {
            // Updates without a location or position are dropped. The rest are copied into a
            // VMEPosition and applied through the map view's queue.
            if (locationData.location != null && locationData.location.getPosition() != null) {
                VMEPosition position = new VMEPosition(locationData.location.getPosition());
                forwardPosition(position);
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onLocationChanged((LocationDataSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = LocationTrackingModeStateSignal.class)
    public class TrackingModeHandler extends VgAfSignalHandler {
        public void onTrackingModeChanged(LocationTrackingModeStateSignal trackingModeEvent) {
            // Starts as NONE and is read by isTrackingDisabled each time an InstructionSignal
            // arrives.
            trackingMode = trackingModeEvent.mode;
        }

        @Override
        public void handleSignal(Object signal) {
            onTrackingModeChanged((LocationTrackingModeStateSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        public void onConverterChanged(PositionConverterSignal converterEvent) {
            // showRoute and applyPosition use it to convert positions in each direction.
            positionConverter = converterEvent.converter;
        }

        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = InstructionsGeneratedSignal.class)
    public class InstructionsReadyHandler extends VgAfSignalHandler {
        public void onInstructionsReady(InstructionsGeneratedSignal instructionsEvent) {
            // Each of the three readiness handlers sets its flag and then tries
            // dispatchDisplayState, so whichever signal arrives last triggers the decision.
            instructionsReady = true;
            dispatchDisplayState();
        }

        @Override
        public void handleSignal(Object signal) {
            onInstructionsReady((InstructionsGeneratedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationOverlayGeneratedSignal.class)
    public class OverlayReadyHandler extends VgAfSignalHandler {
        public void onOverlayReady(NavigationOverlayGeneratedSignal overlayEvent) {
            overlayReady = true;
            dispatchDisplayState();
        }

        @Override
        public void handleSignal(Object signal) {
            onOverlayReady((NavigationOverlayGeneratedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationDisplayRequestSignal.class)
    public class RouteReadyHandler extends VgAfSignalHandler {
        public void onRouteReady(NavigationDisplayRequestSignal requestEvent) {
            // This component also receives the display request that its own generateRoute sends.
            // It uses that request to start the timer that sets the third readiness flag.
            scheduleReady();
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteReady((NavigationDisplayRequestSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationDisplayReadySignal.class)
    public class DisplayHandler extends VgAfSignalHandler {
        public void onDisplay(NavigationDisplayReadySignal readyEvent) {
            // DISPLAY is the state that cancelDisplay checks before it asks for teardown.
            setState(ComponentState.DISPLAY);

            // If no instruction has been accepted since generateRoute, index 0 is requested. Its
            // previous index is then the sentinel, so the camera starts on the route overview.
            if (NO_CURRENT_INSTRUCTION == currentInstruction) {
                InstructionRequestSignal request = new InstructionRequestSignal(0L);
                mStateMachine.sendBroadcast(request);
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onDisplay((NavigationDisplayReadySignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationDestroyFinishSignal.class)
    public class RouteStopHandler extends VgAfSignalHandler {
        public void onRouteStop(NavigationDestroyFinishSignal stopEvent) {
            // Order matters here. Navigation and route are cleared and the state becomes IDLE
            // before generateRoute runs, because its IDLE check would otherwise skip a pending
            // route.
            setNavigation(VgINavigationRefPtr.getNull());
            route.set(null);
            setState(ComponentState.IDLE);
            generateRoute();
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteStop((NavigationDestroyFinishSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationOverlayDestroyedSignal.class)
    public class RouteCancelHandler extends VgAfSignalHandler {
        public void onRouteCancel(NavigationOverlayDestroyedSignal cancelEvent) {
            // The overlay being gone becomes the finish signal, which RouteStopHandler in this
            // component handles.
            mStateMachine.sendBroadcast(new NavigationDestroyFinishSignal());
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteCancel((NavigationOverlayDestroyedSignal) signal);
        }
    }

    @SuppressWarnings("unused")
    @SignalHandler(signal = NavigationDestroyRequestSignal.class)
    public class DestroyHandler extends VgAfSignalHandler {
        public void onDestroy(NavigationDestroyRequestSignal destroyEvent) {
            // Entered for every destroy request, whether cancelDisplay or dispatchDisplayState
            // sent it. generateRoute stays blocked until the finish signal sets IDLE.
            setState(ComponentState.DESTROYING);
        }

        @Override
        public void handleSignal(Object signal) {
            onDestroy((NavigationDestroyRequestSignal) signal);
        }
    }

    /**
     * Example with 4 instructions and the current index at the sentinel: a request for 2 stores 2
     * and broadcasts InstructionSignal(2, sentinel). A second request for 2 does nothing, and a
     * request for 4 is ignored.
     */
    private synchronized void setCurrentInstruction(long instruction) {
        // Any index at or past the instruction count is ignored, and so is any index while there
        // is no valid navigation. The same index twice sends no InstructionSignal.
        if (null != navigation && navigation.isValid() && instruction < navigation.getNumInstructions()) {
            if (instruction != currentInstruction) {
                long previous = currentInstruction;
                currentInstruction = instruction;
                mStateMachine.sendBroadcast(new InstructionSignal(currentInstruction, previous));
            }
        }
    }

    /**
     * A valid pointer is installed and given the shared listener. A null or invalid pointer
     * empties navigation, and the listener is removed first only when a navigation was present.
     */
    private synchronized void setNavigation(VgINavigationRefPtr navigationPtr) {
        VgINavigation reference = null;

        if (null != navigationPtr && navigationPtr.isValid()) {
            reference = navigationPtr.get();
        }

        if (null != reference) {
            navigation.set(reference);
            navigation.addListener(listener);
        } else {
            if (navigation.isValid()) {
                navigation.removeListener(listener);
            }

            navigation.set(null);
        }
    }

    /**
     * Positions the converter cannot map are dropped, so the camera targets only the converted
     * ones. noOverview is passed unchanged on the CameraRequest.
     */
    private void showRoute(VgPositionVector positions, String layerId, boolean noOverview) {
        List<VMEPosition> positionsList = new ArrayList<>();
        VMEPosition convertedPosition;

        for (int i = 0; i < positions.size(); i++) {
            convertedPosition = positionConverter.toVMEPosition(positions.get(i), layerId);

            if (null != convertedPosition) {
                positionsList.add(convertedPosition);
            }
        }

        // Top padding comes from a dimension resource, truncated to whole pixels by the cast; the
        // other three sides are fixed at 100.
        int px = (int) mStateMachine.getContext().getResources().getDimension(R.dimen.route_state_top_padding);

        VMECameraUpdate cameraUpdate = new VMECameraUpdateBuilder()
                .setTargets(positionsList)
                .setPaddingTop(px)
                .setPaddingBottom(100)
                .setPaddingRight(100)
                .setPaddingLeft(100)
                .build();

        CameraRequest instructionEvent = new CameraRequest(cameraUpdate, noOverview);
        mStateMachine.sendBroadcast(instructionEvent);
    }

    /**
     * onEnter runs on every call, even when the state does not change.
     */
    private void setState(ComponentState nextState) {
        state = nextState;
        nextState.onEnter();
    }

    /**
     * The forward and post helpers hand work to the map view's event queue. The apply methods run
     * later from that queue and take the component lock to read navigation and currentInstruction.
     */
    private void forwardPosition(VMEPosition positionToForward) {
        postPosition(positionToForward);
    }

    private void forwardCameraMode(final boolean noInstruction) {
        postCameraMode(noInstruction);
    }

    private boolean isNoInstruction(InstructionSignal signal) {
        return NO_CURRENT_INSTRUCTION == signal.previousInstruction;
    }

    private void postPosition(final VMEPosition positionToForward) {
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                applyPosition(positionToForward);
            }
        });
    }

    private void postCameraMode(final boolean noInstruction) {
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                applyCameraMode(noInstruction);
            }
        });
    }

    /**
     * Generation starts only if a route is pending and the state is IDLE. Otherwise the flag is
     * kept for dispatchDisplayState and the next generateRoute.
     */
    private void requestDisplay() {
        displayRequested = true;
        generateRoute();
    }

    private synchronized void applyPosition(VMEPosition positionToForward) {
        if (null != navigation && navigation.isValid()) {
            // A one-element array serves as the converter's out parameter. The position is applied
            // only when the conversion returns true, and 0.0 is passed as the second argument.
            final VgPosition[] output = new VgPosition[1];

            if (positionConverter.toVgPosition(positionToForward, output)) {
                navigation.updateCurrentPosition(output[0], 0.0);
            }
        }
    }

    private void applyCameraMode(boolean noInstruction) {
        if (noInstruction) {
            showRouteOverview();
        } else {
            showCurrentInstruction();
        }
    }

    /**
     * Outside DISPLAY no broadcast is sent. A route still generating sees displayRequested as
     * false when it becomes ready and requests its own destruction.
     */
    private void cancelDisplay() {
        displayRequested = false;

        if (ComponentState.DISPLAY == state) {
            mStateMachine.sendBroadcast(new NavigationDestroyRequestSignal());
        }
    }

    private void generateRoute() {
        // Both conditions are needed. With nothing pending there is nothing to install, and
        // outside IDLE a route is still in use or being torn down.
        if (null != pendingRoute && ComponentState.IDLE == state) {
            setState(ComponentState.GENERATING);
            // The flags are cleared before the display request is broadcast, so readiness signals
            // for this route set them afresh.
            resetReadyFlags();
            routeRequest = pendingRoute.routeRequest;
            // The pending copy's pointers are read here and in the next lines, before the copy is
            // disposed at the end.
            route.set(pendingRoute.route.get());
            setNavigation(pendingRoute.navigation);
            // Sends 0 as the starting index. This signal reaches RouteInstructionsComponent, which
            // builds the instruction list, and RouteReadyHandler here, which starts the timer.
            mStateMachine.sendBroadcast(new NavigationDisplayRequestSignal(navigation, 0, routeRequest));

            // Reset after the broadcast, so that every instruction request from now on counts as a
            // change and the next InstructionSignal shows the overview.
            currentInstruction = NO_CURRENT_INSTRUCTION;
            pendingRoute.dispose();
            pendingRoute = null;
        }
    }

    /**
     * Only broadcasts the index and leaves the range and change checks to setCurrentInstruction;
     * position updates from the library are ignored.
     */
    private class NavigationListener extends VgINavigationListener {
        @Override
        public void notifyNewInstruction(VgINavigationConstRefPtr navigation, long instruction) {
            InstructionRequestSignal request = new InstructionRequestSignal(instruction);
            mStateMachine.sendBroadcast(request);
        }

        @Override
        public void notifyPositionUpdated(VgINavigationConstRefPtr navigation, VgPosition vgPosition, double v) {
        }
    }

    /**
     * Example: instructions become ready, then the overlay, then the timer fires; only the timer's
     * call passes isReady. If a newer route is pending or the app has left the route state,
     * destruction is requested instead of display.
     */
    private void dispatchDisplayState() {
        if (isReady()) {
            if (null == pendingRoute && displayRequested) {
                mStateMachine.sendBroadcast(new NavigationDisplayReadySignal());
            } else {
                mStateMachine.sendBroadcast(new NavigationDestroyRequestSignal());
            }
        }
    }

    private boolean isReady() {
        return instructionsReady && overlayReady && timerElapsed;
    }

    private void resetReadyFlags() {
        instructionsReady = false;
        overlayReady = false;
        timerElapsed = false;
    }

    private void scheduleReady() {
        // Posted to the main looper with a 1 ms delay, so timerElapsed is set after the work
        // currently running on that thread has finished.
        Handler handler = new Handler(mStateMachine.getContext().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;
                dispatchDisplayState();
            }
        }, 1L);
    }

    /**
     * Example: current instruction 2 of 5, with instructions 2 and 3 on layer A and 4 on B.
     * Positions of 2 and 3 are gathered, the loop stops because 4 changes layer, and the camera
     * frames them with layer A. An invalid instruction is skipped without ending the loop.
     */
    private synchronized void showRouteOverview() {
        if (null != navigation && navigation.isValid()) {
            VgPositionVector positions = new VgPositionVector();

            long nbrInstructions = navigation.getNumInstructions();

            for (long i = currentInstruction; i < nbrInstructions; i++) {
                VgINavigationInstructionConstRefPtr instructionRef = navigation.getInstruction(i);

                if (null != instructionRef && instructionRef.isValid()) {
                    for (int j = 0; j < instructionRef.getInstructionPositions().size(); j++) {
                        positions.add(instructionRef.getInstructionPositions().get(j));
                    }

                    VgINavigationInstructionConstRefPtr next = navigation.getInstruction(i + 1);

                    if (null == next || !next.isValid() || !instructionRef.getLayer().equals(next.getLayer())) {
                        break;
                    }
                }
            }

            // The current instruction's layer is used to convert every gathered position,
            // including those taken from later instructions.
            VgINavigationInstructionConstRefPtr instructionRef = navigation.getInstruction(currentInstruction);

            if (null != instructionRef && instructionRef.isValid()) {
                showRoute(positions, instructionRef.getLayer(), false);
            }
        }
    }

    /**
     * Frames only the current instruction's positions and sets noOverview to true on the camera
     * request.
     */
    private synchronized void showCurrentInstruction() {
        if (null != navigation && navigation.isValid()) {
            VgINavigationInstructionConstRefPtr instructionRef = navigation.getInstruction(currentInstruction);

            if (null != instructionRef && instructionRef.isValid()) {
                showRoute(instructionRef.getInstructionPositions(), instructionRef.getLayer(), true);
            }
        }
    }

    /**
     * Tells whether the tracking mode is off.
     *
     * @return Tracking mode, {@code true} if it is off, {@code false} otherwise.
     */
    public boolean isTrackingDisabled() {
        return trackingMode == VMELocationTrackingMode.NONE;
    }

    /**
     * The navigation is cleared through setNavigation, so the listener is detached before the
     * pointers are emptied and dropped. Each block checks for null, so each field is released only
     * once.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (null != navigation) {
            setNavigation(null);
            navigation = null;
        }

        if (null != listener) {
            listener.set(null);
            listener = null;
        }

        if (null != route) {
            route.set(null);
            route = null;
        }
    }
}
