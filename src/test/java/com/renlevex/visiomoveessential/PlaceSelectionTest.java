/*
 * Tests selecting places on the loaded sample map, through showPlaceInfo and through a tap on the
 * rendered surface. The place listener is asked first. As the tests show, the map displays the
 * place's name and description, and reports mapDidDisplayPlaceInfo, only when the listener returns
 * false; an unknown ID reaches neither.
 */
package com.renlevex.visiomoveessential;

import static com.renlevex.visiomoveessential.MapTestSupport.find;
import static com.renlevex.visiomoveessential.MapTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.listeners.VMEPlaceListener;
import com.renlevex.visiomoveessential.models.VMEPosition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceSelectionTest {
    /** Records the places it is asked about, and handles those it is given. */
    private static class PlaceRecorder extends VMEPlaceListener {
        final List<String> selected = new ArrayList<>();
        final List<VMEPosition> positions = new ArrayList<>();
        final List<String> handled;

        PlaceRecorder(String... handled) {
            this.handled = List.of(handled);
        }

        @Override
        public boolean mapDidSelectPlace(VMEMapView mapView, String placeID, VMEPosition position) {
            selected.add(placeID);
            positions.add(position);
            // True claims the place for the app, which is how handledOrUnknownPlaceKeepsTheMap
            // keeps the map from showing the cafe's information.
            return handled.contains(placeID);
        }
    }

    @Test
    public void showPlaceInfoShowsThePlace() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        PlaceRecorder places = new PlaceRecorder();
        mapView.setPlaceListener(places);
        mapView.showPlaceInfo("cafe");
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayPlaceInfo cafe"));
        List<String> texts = MapTestSupport.texts(mapView);
        assertTrue(texts.toString(), texts.contains("Coffee Shop") && texts.contains("Coffee and snacks."));
        assertEquals(List.of("cafe"), places.selected);
        // The listener gets the place's centre: 45.76020 is the cafe latitude that PlacesTest also
        // reads from getPlacePosition.
        assertEquals(45.76020, places.positions.get(0).getLatitude(), 1e-6);
    }

    @Test
    public void handledOrUnknownPlaceKeepsTheMap() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        PlaceRecorder places = new PlaceRecorder("cafe");
        mapView.setPlaceListener(places);
        mapView.showPlaceInfo("cafe");
        MapTestSupport.await(() -> !places.selected.isEmpty());
        mapView.showPlaceInfo("nowhere");
        // A condition that is already true still idles the main looper once, so work queued for
        // the unknown place runs before the checks.
        MapTestSupport.await(() -> true);
        assertEquals(List.of("cafe"), places.selected);
        List<String> texts = MapTestSupport.texts(mapView);
        assertFalse(texts.toString(), texts.contains("Coffee Shop") || texts.contains("nowhere"));
        assertFalse(recorder.events.toString(), recorder.events.stream().anyMatch(e -> e.startsWith("mapDidDisplayPlaceInfo")));
    }

    @Test
    public void tapOnAPlaceSelectsIt() {
        // The cafe has an outline; the information desk is a point, shown as an icon on its centre.
        assertTapSelects("cafe", 4.83515, 45.76020, "Coffee Shop");
        assertTapSelects("info", 4.83565, 45.76018, "Information Desk");
    }

    /** A tap at the place's spot on the ground floor, that the map shows first, shows its name. */
    private static void assertTapSelects(String placeId, double longitude, double latitude, String name) {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        PlaceRecorder places = new PlaceRecorder();
        mapView.setPlaceListener(places);
        VMECameraSurfaceView surface = find(mapView, VMECameraSurfaceView.class);
        // The tap goes to the surface's parent, whose size scales the projected point.
        View frame = (View) surface.getParent();
        double[] x = new double[1];
        double[] y = new double[1];
        // projectOnScreen fills x and y with fractions of the screen, y counted from the bottom;
        // the tap scales them and flips y, so 0.5 and 0.25 on a 1080 by 1920 frame give a tap at
        // (540, 1440).
        surface.getApplication().editEngine().editCamera().projectOnScreen(new VgPosition(longitude, latitude, 0), x, y, new double[1]);
        tap(frame, (float) (x[0] * frame.getWidth()), (float) ((1 - y[0]) * frame.getHeight()));
        // A tap goes through the same listener, which returns false here since no place was given
        // to it, so the information is shown.
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayPlaceInfo " + placeId));
        assertEquals(List.of(placeId), places.selected);
        assertTrue(MapTestSupport.texts(mapView).contains(name));
    }
}
