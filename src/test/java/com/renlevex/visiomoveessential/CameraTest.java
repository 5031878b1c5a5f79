/*
 * Drives a sample map loaded through MapTestSupport with camera and scene updates and checks the
 * camera context, the move reason and the listener calls that follow. Each step waits with
 * MapTestSupport.await for the map to report the change instead of asserting at once. The first
 * test frames a place with a fixed heading, pitch and altitude range, then drags; the second
 * checks an animation callback, scene changes, and place info and focus events on the recorder.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.ClampedCameraPitch;
import com.renlevex.visiomoveessential.internal.bundle.SceneUpdate;
import com.renlevex.visiomoveessential.listeners.VMECameraListener;
import com.renlevex.visiomoveessential.listeners.VMEMapListener;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;
import com.renlevex.visiomoveessential.models.VMECameraHeading;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void updateCameraFramesThePlaceAndTellsTheListener() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        // The tests wait until a camera context exists before moving the camera.
        MapTestSupport.await(() -> mapView.getCameraContext() != null);
        List<VMECameraContext> heard = new ArrayList<>();
        mapView.setCameraListener(new VMECameraListener() {
            @Override
            public void mapCameraDidChange(VMEMapView view) {
                heard.add(view.getCameraContext());
            }
        });

        // Looking almost straight down, so the camera stands over what it frames.
        mapView.updateCamera(new VMECameraUpdateBuilder()
                .setTargets(Collections.singletonList("bookshop"))
                .setHeading(VMECameraHeading.newHeading(90))
                .setPitch(new ClampedCameraPitch(-89))
                .setDistanceRange(VMECameraDistanceRange.newAltitudeRange(20, 30))
                .build());
        MapTestSupport.await(() -> !heard.isEmpty());

        VMECameraContext context = mapView.getCameraContext();
        VMEPosition bookshop = mapView.getPlacePosition("bookshop");
        // The framed point must match the place within 1e-5 degrees; bearing and pitch must be the
        // requested 90 and -89, and the altitude must be 20, the low end of the 20 to 30 range.
        assertEquals(bookshop.getLatitude(), context.getTarget().getLatitude(), 1e-5);
        assertEquals(bookshop.getLongitude(), context.getTarget().getLongitude(), 1e-5);
        assertEquals(90, context.getBearing(), 1e-9);
        assertEquals(-89, context.getPitch(), 1e-9);
        assertEquals(20, context.getAltitude(), 1e-6);
        // Same instance, so the listener's last call saw the context the view now reports.
        assertSame(context, heard.get(heard.size() - 1));
        assertEquals(VMECameraMoveReason.DEVELOPER_ANIMATION, mapView.getCameraMoveReason());

        // A move far out of the map's bounds is refused, and the next move does not take its target.
        mapView.updateCamera(new VMECameraUpdateBuilder()
                .setTargets(Collections.singletonList(new VMEPosition(46, 5, 0, bookshop.getScene()))).build());
        mapView.updateCamera(new VMECameraUpdateBuilder().setPitch(new ClampedCameraPitch(-60)).build());
        // This update has no targets, so waiting for its pitch of -60 shows it has been applied.
        MapTestSupport.await(() -> mapView.getCameraContext().getPitch() == -60);

        // A drag on the map hands the camera to the user.
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the move
        // lands 60 pixels right of the down point 50 ms later.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 600, 960, 0));
        MapTestSupport.await(() -> mapView.getCameraMoveReason() == VMECameraMoveReason.GESTURE);
    }

    @Test
    public void animationFinishesOnceAndScenesAndFocusFollow() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        MapTestSupport.await(() -> mapView.getCameraContext() != null);
        List<String> floors = new ArrayList<>();
        mapView.setMapListener(new VMEMapListener() {
            @Override
            public void mapSceneDidUpdate(VMEMapView view, VMESceneContext scene, VMECameraUpdate update) {
                floors.add(scene.getFloorID());
            }
        });

        // An array so the lambda can increment it, since a captured local must be effectively
        // final.
        int[] finished = {0};
        mapView.animateCamera(new VMECameraUpdateBuilder()
                .setTargets(Collections.singletonList("entrance")).build(), 0.5f, () -> finished[0]++);
        MapTestSupport.await(() -> finished[0] > 0);
        MapTestSupport.await(() -> true);
        // The count is checked after one more await, so a second call of the finish callback would
        // show as 2.
        assertEquals(1, finished[0]);
        // Facing north, the camera ends due south of the entrance.
        assertEquals(mapView.getPlacePosition("entrance").getLongitude(),
                mapView.getCameraContext().getTarget().getLongitude(), 1e-6);
        // The last floor reported during the animation must be B1-F0.
        assertEquals("B1-F0", floors.get(floors.size() - 1));

        // The floor selector's kind of scene update: building and floor.
        mapView.updateScene(new SceneUpdate(VMEViewMode.FLOOR, "B1", "B1-F1"));
        MapTestSupport.await(() -> "B1-F1".equals(floors.get(floors.size() - 1)));

        mapView.showPlaceInfo("cafe");
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayPlaceInfo cafe"));
        // Clearing first means the next await can be met only by a mapDidGainFocus event recorded
        // after this point.
        recorder.events.clear();
        mapView.setFocusOnMap();
        MapTestSupport.await(() -> recorder.events.contains("mapDidGainFocus"));
    }
}
