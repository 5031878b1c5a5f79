/*
 * Turns touches on the map frame into tap and drag broadcasts, and hands every touch event on to
 * the map surface view. Once the map loads, a touch listener is set on the frame. A down event is
 * scaled to coordinates relative to the frame and queued on the surface view, where it is
 * converted to a map position and broadcast as a tap. The converter, venue, place data and scene
 * context needed for that conversion each come from their own signal and are kept until the next
 * such signal replaces them.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.view.MotionEvent;
import android.view.View;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.MapDragGestureSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapTapGestureSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapInteractionDispatcher extends VgAfComponent {
    private PlaceSummaryList poiProvider;
    private Venue venue;
    private CoordinateConverter converter;
    private VMECameraSurfaceView touchTarget;
    /**
     * Stays null until the first camera move signal. emitTap reads the building ID from it, so a
     * scene update must have arrived before a tap is converted.
     */
    private VMESceneContext sceneContext = null;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public MapInteractionDispatcher(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    private void onNormalizedTouch(double x, double y) {
        queueTouch(x, y);
    }

    private void attachTouchListener(View frame) {
        frame.setOnTouchListener(touchListener);
    }

    /**
     * Divides the touch point by the view's own width and height, so x and y run from 0 to 1
     * across the frame: a touch at 270 in a frame 1080 pixels wide gives 0.25. Only ACTION_DOWN
     * produces a tap, so the tap fires when the finger lands rather than when it lifts. Every move
     * event sends a drag signal. The event is then passed to the surface view, and the surface
     * view's answer decides whether the event counts as consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_DOWN) {
                int frameWidth = v.getRight() - v.getLeft();
                int frameHeight = v.getBottom() - v.getTop();
                double x = event.getX()/frameWidth;
                double y = event.getY()/frameHeight;
                onNormalizedTouch(x, y);
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                MapDragGestureSignal signal = new MapDragGestureSignal();
                mStateMachine.sendBroadcast(signal);
            }

            // Forward the event to the map surface view
            return touchTarget.onTouch(touchTarget, event);
        }
    };

    /**
     * The conversion is wrapped in a Runnable that captures x and y, and is handed to the surface
     * view, which decides when it runs.
     */
    private void queueTouch(double x, double y){
        touchTarget.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                emitTap(x, y);
            }
        });
    }

    /**
     * If the normalized point cannot be converted, the tap is still broadcast, with a null
     * position. Otherwise the layer starts as the venue's layer when it has one. It is replaced by
     * the layer the venue gives for the current scene when the point lies within the bounding
     * positions of the place whose ID is the scene's building ID.
     */
    private void emitTap(double x, double y){
        VgPosition pos = new VgPosition();
        VMEPosition tapPos;
        if (converter.convertNormalized(x, y, pos)){
            // Default layer
            String layer = "";
            if (venue.hasLayer()) {
                layer = venue.layer;
            }
            // Check against current building boundaries
            VgPOIDescriptor desc = poiProvider.getPoiDescriptor(sceneContext.getBuildingID());
            if (desc != null) {
                if (converter.isInsideBoundary(pos, desc.getMBoundingPositions())) {
                    layer = venue.getLayerForContext(sceneContext);
                }
            }
            tapPos = converter.toVMEPosition(pos, layer);
        }
        else {
            tapPos = null;
        }

        MapTapGestureSignal signal = new MapTapGestureSignal(tapPos);
        mStateMachine.sendBroadcast(signal);
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class ViewHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onViewReady((MapLoadedSignal) signal);
        }

        /**
         * The frame receives the touches, while the map container receives the forwarded events
         * and the queued taps. A later load signal replaces both.
         */
        public void onViewReady(MapLoadedSignal signal) {
            attachTouchListener(signal.frame);
            touchTarget = signal.mapContainer;
        }
    }

    @SignalHandler(signal = CameraMoveEvent.class)
    public class SceneHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onSceneUpdated((CameraMoveEvent) signal);
        }

        public void onSceneUpdated(CameraMoveEvent signal) {
            sceneContext = signal.sceneContext;
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class VenueHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onVenueChanged((ParametersLoadedSignal) signal);
        }

        public void onVenueChanged(ParametersLoadedSignal signal) {
            venue = signal.venue;
        }
    }

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PoiSourceHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onPoiSourceChanged((PlaceDataLoadedSignal) signal);
        }

        public void onPoiSourceChanged(PlaceDataLoadedSignal signal) {
            poiProvider = signal.placeSummaries;
        }
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }

        public void onConverterChanged(PositionConverterSignal signal) {
            converter = signal.converter;
        }
    }
}
