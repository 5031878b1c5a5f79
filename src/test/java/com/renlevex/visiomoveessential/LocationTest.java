/*
 * Feeds locations into VMEMapView and checks what the map does with them: the overlay's location
 * and accuracy markers, whether the tracker button is enabled, the camera following in FOLLOW
 * mode, and the tracking-mode callbacks. Platform Location objects are converted through the
 * view's create methods. The overlay component is fetched from the state machine, and its private
 * markers are read by reflection. Mode changes are recorded in heard by the listener that
 * loadWithListener sets, so tests wait on its size to know a change has been delivered. The last
 * test sends rotation-vector events and reads the compass button's image matrix.
 */
package com.renlevex.visiomoveessential;

import static com.renlevex.visiomoveessential.MapTestSupport.field;
import static com.renlevex.visiomoveessential.MapTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.listeners.VMELocationTrackingModeListener;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * Tracking modes in the order the listener reported them; the tests wait on its size before
     * reading an entry.
     */
    private final List<VMELocationTrackingMode> heard = new ArrayList<>();

    @Test
    public void platformLocationIsShownAndFollowed() throws Exception {
        VMEMapView mapView = loadWithListener();
        Location platform = platformLocation(45.76018, 4.83565);
        platform.setAccuracy(5);
        platform.setBearing(90);
        VMELocation location = mapView.createLocationFromLocation(platform);
        VMEPosition position = mapView.createPositionFromLocation(platform);
        assertEquals(45.76018, location.getPosition().getLatitude(), 0);
        assertEquals(4.83565, position.getLongitude(), 0);
        // A platform location without floor information converts to an outside scene, and its
        // accuracy and bearing carry over.
        assertTrue(location.getPosition().getScene().isOutside());
        assertEquals(5, location.getAccuracy(), 0);
        assertEquals(90, location.getBearing(), 0);
        View tracker = mapView.findViewById(R.id.trackerButton);
        // No location has been given yet, so the tracker button starts disabled.
        assertFalse(tracker.isEnabled());

        mapView.updateLocation(location);
        Object overlay = mapView.getStateMachine().getComponent("locationOverlay");
        MapTestSupport.await(() -> field(overlay, "locationMarker") != null);
        VgPointRefPtr marker = field(overlay, "locationMarker");
        assertEquals(45.76018, marker.getPosition().getMYOrLatitude(), 1e-9);
        assertEquals(4.83565, marker.getPosition().getMXOrLongitude(), 1e-9);
        // An accuracy of 5 shows as an accuracy marker of scale 10, and the tracker button becomes
        // usable.
        assertEquals(10, ((VgPointRefPtr) field(overlay, "accuracyMarker")).getScale(), 1e-6);
        assertTrue(tracker.isEnabled());

        mapView.setLocationTrackingMode(VMELocationTrackingMode.FOLLOW);
        // The listener is called asynchronously, so the test waits until heard holds exactly
        // FOLLOW.
        MapTestSupport.await(() -> heard.equals(List.of(VMELocationTrackingMode.FOLLOW)));
        assertEquals(VMELocationTrackingMode.FOLLOW, mapView.getLocationTrackingMode());
        // In FOLLOW the camera centres on each new location.
        mapView.updateLocation(mapView.createLocationFromLocation(platformLocation(45.76030, 4.83520)));
        VMECameraSurfaceView surface = find(mapView, VMECameraSurfaceView.class);
        MapTestSupport.await(() -> centredOn(surface, 45.76030, 4.83520));

        // A tap on the map stops following.
        View frame = (View) surface.getParent();
        // A tap at 540,960 on the frame that holds the surface ends following, which is reported
        // as NONE, the second mode heard.
        MapTestSupport.tap(frame, 540, 960);
        MapTestSupport.await(() -> heard.size() == 2);
        assertEquals(VMELocationTrackingMode.NONE, heard.get(1));
        assertEquals(VMELocationTrackingMode.NONE, mapView.getLocationTrackingMode());

        // The tracker button cycles through the toggle modes set.
        mapView.setLocationTrackingButtonToggleModes(List.of(VMELocationTrackingMode.NONE, VMELocationTrackingMode.CUSTOM));
        assertEquals(List.of(VMELocationTrackingMode.NONE, VMELocationTrackingMode.CUSTOM),
                mapView.getLocationTrackingButtonToggleModes());
        // From NONE, a click moves to the next toggle mode, CUSTOM, which becomes the third mode
        // heard.
        tracker.performClick();
        MapTestSupport.await(() -> heard.size() == 3);
        assertEquals(VMELocationTrackingMode.CUSTOM, heard.get(2));
    }

    @Test
    public void locationOnAnUnknownFloorIsRefused() throws Exception {
        VMEMapView mapView = loadWithListener();
        mapView.setLocationTrackingMode(VMELocationTrackingMode.FOLLOW);
        mapView.updateLocation(mapView.createLocationFromLocation(platformLocation(45.76018, 4.83565)));
        Object overlay = mapView.getStateMachine().getComponent("locationOverlay");
        MapTestSupport.await(() -> field(overlay, "locationMarker") != null && !heard.isEmpty());
        // The camera is first confirmed centred on a known location, so the later comparison shows
        // that it did not move.
        MapTestSupport.await(() -> centredOn(find(mapView, VMECameraSurfaceView.class), 45.76018, 4.83565));
        VMECameraContext camera = mapView.getCameraContext();

        // Floor B1-F9 is not one of the sample's floors.
        mapView.updateLocation(new VMELocation(new VMEPosition(45.76030, 4.83520, 0, new VMESceneContext("B1", "B1-F9")), -1, 3));
        // Passed on as no location: the markers go, the tracker button is disabled and the camera
        // does not follow.
        MapTestSupport.await(() -> field(overlay, "locationMarker") == null);
        assertFalse(mapView.findViewById(R.id.trackerButton).isEnabled());
        assertEquals(camera, mapView.getCameraContext());
    }

    @Test
    public void locationGivenBeforeTheMapLoadsEnablesTheTrackerButton() throws Exception {
        // The view is only laid out, not loaded, so the update below arrives before any map
        // exists.
        VMEMapView mapView = MapTestSupport.layOut();
        // An app may feed locations as soon as the view exists, before the theme is read.
        mapView.updateLocation(mapView.createLocationFromLocation(platformLocation(45.76018, 4.83565)));
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        MapTestSupport.load(mapView, MapTestSupport.samplePath(), recorder);
        MapTestSupport.await(() -> recorder.events.contains("mapDidLoad"));
        assertTrue(mapView.findViewById(R.id.trackerButton).isEnabled());
        // The state machine's log must contain no message about TrackerButtonComponent after the
        // early update.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VgAfStateMachine")) {
            assertFalse(item.msg, item.msg.contains("TrackerButtonComponent"));
        }
    }

    @Test
    public void compassButtonTurnsAsTheDeviceTurns() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The rotation-vector sensor must exist before the map loads so that the compass has
        // something to listen to.
        shadowOf(sensors).addSensor(rotation);
        VMEMapView mapView = loadWithListener();
        ImageButton compass = mapView.findViewById(R.id.compassButton);
        compass.performClick();
        // The device held upright, turned from north to 60 degrees east.
        double[] angles = new double[2];
        for (int i = 0; i < 2; i++) {
            // Each vector is a unit quaternion (x, y, z, w) from half-angles: a 90 degree tilt
            // about X combined with a turn about the vertical. For i = 0 this gives about (0.7071,
            // 0, 0, 0.7071); for i = 1, with a turn of -60 degrees, it gives about (0.6124,
            // -0.3536, -0.3536, 0.6124).
            double turn = Math.toRadians(-60 * i) / 2;
            double tilt = Math.toRadians(90) / 2;
            float[] vector = {(float) (Math.cos(turn) * Math.sin(tilt)), (float) (Math.sin(turn) * Math.sin(tilt)),
                    (float) (Math.sin(turn) * Math.cos(tilt)), (float) (Math.cos(turn) * Math.cos(tilt))};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, vector).build());
            float[] matrix = new float[9];
            compass.getImageMatrix().getValues(matrix);
            // For a rotation by a, the matrix's skew-Y and scale-X entries are proportional to sin
            // a and cos a, so atan2 recovers a whatever the scale.
            angles[i] = Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X]));
        }
        // Only the difference is checked, so the base angle of the image cancels out; turning the
        // device by 60 degrees turns the button by 60.
        assertEquals(60, angles[1] - angles[0], 1e-3);
    }

    /**
     * Loads the sample and then attaches a listener that adds each reported mode to heard.
     */
    private VMEMapView loadWithListener() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        mapView.setLocationTrackingModeListener(new VMELocationTrackingModeListener() {
            @Override
            public void mapDidUpdateLocationTrackingMode(VMEMapView view, VMELocationTrackingMode mode) {
                heard.add(mode);
            }
        });
        return mapView;
    }

    /** Whether the camera shows the ground position at the centre of the view. */
    private static boolean centredOn(VMECameraSurfaceView surface, double latitude, double longitude) {
        // projectOnScreen writes the screen coordinates into one-element arrays; the centre of the
        // view is at 0.5, 0.5, checked to within 1e-6.
        double[] x = new double[1];
        double[] y = new double[1];
        // VgPosition takes longitude before latitude, matching the engine's X and Y.
        surface.getApplication().editEngine().editCamera().projectOnScreen(new VgPosition(longitude, latitude, 0), x, y, new double[1]);
        return Math.abs(x[0] - 0.5) < 1e-6 && Math.abs(y[0] - 0.5) < 1e-6;
    }

    /**
     * Builds a platform Location with only latitude and longitude set; accuracy and bearing are
     * set by the caller when needed.
     */
    private static Location platformLocation(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
