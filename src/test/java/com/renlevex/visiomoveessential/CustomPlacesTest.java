/*
 * Exercises the custom place API of the map view on the loaded sample map and checks each change
 * on the rendering engine behind it. Each test loads the sample bundle and gets the engine from
 * the view's VgSurfaceView. Points are looked up with an ID query, and marker internals such as
 * icon width and tint are read through MapTestSupport's reflective field access. The engine picks
 * up changes asynchronously, so engine checks wait with await first, while view-level getters are
 * asserted directly.
 */
package com.renlevex.visiomoveessential;

import static com.renlevex.visiomoveessential.MapTestSupport.field;
import static com.renlevex.visiomoveessential.MapTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgPoint;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.enums.VMEPlaceAltitudeMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceDisplayMode;
import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;
import com.renlevex.visiomoveessential.models.VMEPlaceSize;
import com.renlevex.visiomoveessential.models.VMEPlaceVisibilityRamp;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPlacesTest {
    /**
     * Ground-level position on floor B1-F0 of building B1, shared by the tests as the starting
     * point for added places.
     */
    private static final VMEPosition GROUND = new VMEPosition(45.76010, 4.83530, 0, new VMESceneContext("B1", "B1-F0"));

    @Test
    public void customPlaceIsAddedFoundMovedResizedAndRemoved() throws Exception {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        VgIApplication engine = find(mapView, VgSurfaceView.class).getApplication();

        // The short form of addPlace takes an icon URI, JSON data whose name becomes the place
        // name, and a position.
        assertTrue(mapView.addPlace("kiosk", icon(), new JSONObject("{\"name\": \"Kiosk\"}"), GROUND));
        assertEquals("Kiosk", mapView.getPlace("kiosk").getName());
        assertTrue(mapView.queryAllPlaceIDs().contains("kiosk"));
        // The engine point appears only after the view hands the place over, so it is polled
        // before being wrapped.
        MapTestSupport.await(() -> point(engine, "kiosk") != null);
        VgPointRefPtr kiosk = new VgPointRefPtr(point(engine, "kiosk"));
        // Engine points hold longitude in their X coordinate, so it is compared with the longitude
        // given.
        assertEquals(4.83530, kiosk.getPosition().getMXOrLongitude(), 1e-9);
        // The marker shows the 4x4 icon once it is loaded, instead of the 1x1 placeholder.
        MapTestSupport.await(() -> iconWidth(kiosk) == 4);
        assertEquals(45.76010, mapView.getPlacePosition("kiosk").getLatitude(), 1e-9);

        // The move also changes floor, and getPlacePosition must report the new floor ID once the
        // engine point has moved.
        assertTrue(mapView.setPlacePosition("kiosk", new VMEPosition(45.76030, 4.83520, 0, new VMESceneContext("B1", "B1-F1")), true));
        MapTestSupport.await(() -> Math.abs(kiosk.getPosition().getMYOrLatitude() - 45.76030) < 1e-9);
        VMEPosition moved = mapView.getPlacePosition("kiosk");
        assertEquals(45.76030, moved.getLatitude(), 1e-9);
        assertEquals("B1-F1", moved.getScene().getFloorID());
        // A VMEPlaceSize of 40 shows up as an engine scale of 40.
        assertTrue(mapView.setPlaceSize("kiosk", new VMEPlaceSize(40f), true));
        MapTestSupport.await(() -> Math.abs(kiosk.getScale() - 40f) < 1e-3);

        // The long form of addPlace sets the size and modes at creation; an engine scale of 30
        // shows the size is applied from the start.
        assertTrue(mapView.addPlace("totem", icon(), new JSONObject("{\"name\": \"Totem\"}"), GROUND,
                new VMEPlaceSize(30f), VMEPlaceAnchorMode.CENTER, VMEPlaceAltitudeMode.RELATIVE,
                VMEPlaceDisplayMode.OVERLAY, VMEPlaceOrientation.newPlaceOrientationFacing(), new VMEPlaceVisibilityRamp()));
        MapTestSupport.await(() -> point(engine, "totem") != null);
        assertEquals(30f, new VgPointRefPtr(point(engine, "totem")).getScale(), 1e-3);

        // Removing kiosk must leave totem untouched, which the last assertion checks.
        assertTrue(mapView.removePlace("kiosk"));
        assertNull(mapView.getPlace("kiosk"));
        assertFalse(mapView.queryAllPlaceIDs().contains("kiosk"));
        MapTestSupport.await(() -> point(engine, "kiosk") == null);
        assertEquals("Totem", mapView.getPlace("totem").getName());
    }

    @Test
    public void coloursAreSetAndResetOnTheEnginePlaces() throws Exception {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        VgIApplication engine = find(mapView, VgSurfaceView.class).getApplication();
        // The engine's private map of coloured places, keyed by place ID, read by reflection.
        Map<?, ?> placeColors = (Map<?, ?>) field(engine.editEngine(), "placeColors");
        assertTrue(mapView.addPlace("kiosk", icon(), new JSONObject("{\"name\": \"Kiosk\"}"), GROUND));
        MapTestSupport.await(() -> point(engine, "kiosk") != null);

        assertTrue(mapView.setPlaceColor("cafe", Color.RED));
        assertTrue(mapView.setPlaceColor("kiosk", Color.RED));
        Map<String, Integer> colours = new HashMap<>();
        colours.put("bookshop", Color.GREEN);
        assertTrue(mapView.setPlaceColor(colours));
        // kiosk was coloured too, yet the awaited key set holds only cafe and bookshop, because
        // kiosk's colour goes to its icon tint instead.
        MapTestSupport.await(() -> placeColors.keySet().equals(new HashSet<>(Arrays.asList("cafe", "bookshop"))));
        // Point places are tinted on their icon: red keeps no green.
        assertEquals(0f, tint(engine, "kiosk", "green"), 1e-6);

        // Resetting by single ID and by list clears both kinds of colour: placeColors empties and
        // kiosk's green channel returns to 1.
        assertTrue(mapView.resetPlaceColor("cafe"));
        assertTrue(mapView.resetPlaceColor(Arrays.asList("bookshop", "kiosk")));
        MapTestSupport.await(() -> placeColors.isEmpty());
        assertEquals(1f, tint(engine, "kiosk", "green"), 1e-6);
    }

    @Test
    public void existingAndUnknownIdsAreRefused() throws Exception {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());

        // An ID already used by a bundle place is refused, and the existing place keeps its name.
        assertFalse(mapView.addPlace("cafe", icon(), new JSONObject("{\"name\": \"Kiosk\"}"), GROUND));
        assertEquals("Coffee Shop", mapView.getPlace("cafe").getName());
        // cafe comes from the bundle and cannot be removed; only places added through addPlace can
        // be.
        assertFalse(mapView.removePlace("cafe"));
        assertFalse(mapView.removePlace("nowhere"));
        assertFalse(mapView.setPlacePosition("nowhere", GROUND, false));
        assertFalse(mapView.setPlaceSize("nowhere", new VMEPlaceSize(2f), false));
        assertFalse(mapView.setPlaceColor("nowhere", Color.RED));
        assertFalse(mapView.resetPlaceColor("nowhere"));
        // A list with one unknown ID answers false even though cafe is known; the colour map below
        // behaves the same way.
        assertFalse(mapView.resetPlaceColor(Arrays.asList("cafe", "nowhere")));
        Map<String, Integer> colours = new HashMap<>();
        colours.put("nowhere", Color.RED);
        assertFalse(mapView.setPlaceColor(colours));
    }

    /**
     * Writes a 4x4 ARGB PNG to a temp file that is deleted on JVM exit and returns its file URI;
     * iconWidth waits for that width of 4.
     */
    private static Uri icon() throws Exception {
        File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Asks the engine for the object whose ID attribute equals id, and returns null when nothing
     * matches so callers can wait for it to appear or disappear.
     */
    private static VgPoint point(VgIApplication engine, String id) {
        VgQuery query = new VgQuery();
        query.where("ID", VgQuery.Operator.eEquals, id);
        VgSpatialList points = engine.editEngine().execute(query);
        return points.size() == 0 ? null : points.get(0).asPoint();
    }

    /**
     * Reaches the width of the bitmap behind the first marker's icon by following the icon, ptr
     * and width fields in turn.
     */
    private static int iconWidth(VgPointRefPtr point) {
        return (Integer) field(field(field(point.editMarker(0).asIconMarker(), "icon"), "ptr"), "width");
    }

    /**
     * Reads one channel of the first marker's tint as a float; the tests expect 0 for green under
     * red and 1 after a reset.
     */
    private static float tint(VgIApplication engine, String id, String channel) {
        return (Float) field(field(point(engine, id).editMarker(0).asIconMarker(), "color"), channel);
    }
}
