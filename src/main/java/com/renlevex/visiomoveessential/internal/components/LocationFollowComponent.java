/*
 * Turns location updates into camera moves while follow mode is on. TrackingModeSignalHandler
 * stores the latest mode from each LocationTrackingModeStateSignal in trackingMode.
 * CameraFollowHandler reads that field on every location signal. Only when the mode is FOLLOW and
 * the signal carries a location does it build a camera update aimed at the position and broadcast
 * it as a CameraRequest on the parent state machine. Until a mode signal arrives the mode stays
 * NONE, so no camera requests are sent.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeStateSignal;
import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;
import com.renlevex.visiomoveessential.models.VMECameraHeading;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMELocation;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@Component

public class LocationFollowComponent extends VgAfComponent {

    // CONSTANTS --------------------------------------------------------------------

    private static final String TAG = "VisioMoveEssential";

    // MEMBERS ----------------------------------------------------------------------

    /** Last applied tracking mode */
    private VMELocationTrackingMode trackingMode = VMELocationTrackingMode.NONE;

    // METHODS ----------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param parent Parent state machine
     * @param data   Component configuration data
     * @throws JSONException if the configuration data is invalid
     */
    public LocationFollowComponent(VgAfStateMachine parent, JSONObject data) throws JSONException {
        super(parent, data);
    }

    /**
     * Runs for every location signal, but sends a request only while the last received mode is
     * FOLLOW.
     */
    @SignalHandler(signal = LocationDataSignal.class)
    public class CameraFollowHandler extends VgAfSignalHandler<LocationDataSignal> {


        @Override
        public void handleSignal(LocationDataSignal locationSignal) {
            // Signals without a location are ignored here, so the camera simply stays where it is.
            if (locationSignal.location != null) {
                if (trackingMode == VMELocationTrackingMode.FOLLOW) {
                    VMELocation location = locationSignal.location;
                    // A negative bearing is treated as having no bearing, so the camera keeps its
                    // current heading. For example, a bearing of -1 keeps the heading, while 90
                    // turns the camera to heading 90.
                    VMECameraHeading heading =
                            location.getBearing() < 0 ?
                                    VMECameraHeading.newCurrent() :
                                    VMECameraHeading.newHeading(location.getBearing());
                    // The update has one target, the location's position, and an altitude range of
                    // 10 to 100.
                    VMECameraUpdate update = new VMECameraUpdateBuilder()
                            .setTargets(Arrays.asList(locationSignal.location.getPosition()))
                            .setHeading(heading)
                            .setDistanceRange(VMECameraDistanceRange.newAltitudeRange(10, 100))
                            .build();
                    CameraRequest request =
                            new CameraRequest(update, true);
                    // Update camera event
                    LocationFollowComponent.this.mStateMachine.sendBroadcast(request);
                }
            }
        }
    }

    @SignalHandler(signal = LocationTrackingModeStateSignal.class)
    public class TrackingModeSignalHandler extends VgAfSignalHandler<LocationTrackingModeStateSignal> {

        @Override
        public void handleSignal(LocationTrackingModeStateSignal trackingModeSignal) {
            // Stores the mode as received, with no checks. A mode other than FOLLOW stops camera
            // requests from the next location signal onwards.
            trackingMode = trackingModeSignal.mode;
        }
    }

    // ABAF ----------------------------------------------------------------------

    @Override
    public void dispose() {
        // No state of its own to release; the stored mode is simply dropped with the component.
        super.dispose();
    }
}
