/*
 * Checks what a loaded sample map answers about places and categories: their IDs, localized names
 * and descriptions, and centre and outline positions. It also checks the null or empty results for
 * unknown IDs, the queryPlaces filter by radius, floor and ID list, and how updatePlaceData and
 * setPlaceData change later getPlace results. Filters are run through query, which waits on the
 * main looper for the asynchronous answer.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Test
    public void placesAndCategoriesComeFromTheBundleAndTheEngine() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());

        // Place IDs are compared as sets, so their order is free; category IDs are compared as a
        // list, so their order is checked.
        assertEquals(new HashSet<>(Arrays.asList("entrance", "cafe", "info", "bookshop", "restaurant")),
                new HashSet<>(mapView.queryAllPlaceIDs()));
        assertEquals(Arrays.asList("food", "shops", "services"), mapView.queryAllCategoryIDs());
        assertEquals("Food and drink", mapView.getCategory("food").getName());
        // The device speaks English: the "en" name wins, what "en" lacks comes from "default".
        VMEPlace cafe = mapView.getPlace("cafe");
        assertEquals("Coffee Shop", cafe.getName());
        assertEquals("Coffee and snacks.", cafe.getHtmlDescription());
        assertEquals(Arrays.asList("food"), cafe.getCategories());
        assertEquals("Bookshop", mapView.getPlace("bookshop").getName());

        VMEPosition centre = mapView.getPlacePosition("cafe");
        assertEquals(45.76020, centre.getLatitude(), 1e-9);
        assertEquals(4.83515, centre.getLongitude(), 1e-9);
        // The cafe is on B1-F0, the floor that the second filter below leaves out when it targets
        // B1-F1.
        assertEquals("B1-F0", centre.getScene().getFloorID());
        List<VMEPosition> outline = mapView.getPlaceBoundingPositions("cafe");
        // The outline has four corners; corner 1 lies 0.0001 degree east of the centre, 4.83525
        // against 4.83515, and corner 2 lies 0.00005 degree north, 45.76025 against 45.76020.
        assertEquals(4, outline.size());
        assertEquals(4.83525, outline.get(1).getLongitude(), 1e-9);
        assertEquals(45.76025, outline.get(2).getLatitude(), 1e-9);

        assertNull(mapView.getPlace("nowhere"));
        assertNull(mapView.getCategory("nowhere"));
        assertNull(mapView.getPlacePosition("nowhere"));
        assertTrue(mapView.getPlaceBoundingPositions("nowhere").isEmpty());
        // An unknown place is refused with false, where the cafe below is accepted with true.
        assertFalse(mapView.setPlaceData("nowhere", new JSONObject()));
    }

    @Test
    public void filterKeepsPlacesWithinRadiusOnTheTargetLayerAmongItsIds() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());

        // Around the entrance: info is 26 m away, the cafe 27 m; the first floor is left out.
        VMEPlaceFilter aroundEntrance = new VMEPlaceFilter("entrance");
        aroundEntrance.setRadius(26.5);
        // The entrance itself is 0 m away, so it is kept; 26.5 m lies between info at 26 m and the
        // cafe at 27 m, keeping only info.
        assertEquals(Arrays.asList("entrance", "info"), query(mapView, aroundEntrance));

        // At the bookshop on the first floor: the restaurant is within reach but not listed, the
        // cafe is listed and near but on the ground floor.
        VMEPlaceFilter atBookshop = new VMEPlaceFilter(new VMEPosition(45.76030, 4.83520, 0, new VMESceneContext("B1", "B1-F1")));
        atBookshop.setRadius(50.0);
        atBookshop.setRestrictToPlaceIDs(Arrays.asList("bookshop", "cafe"));
        assertEquals(Arrays.asList("bookshop"), query(mapView, atBookshop));
    }

    @Test
    public void placeDataChangesWhatGetPlaceReturns() throws Exception {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder() {
            @Override
            public void mapReadyForPlaceUpdate(VMEMapView mapView) {
                try {
                    // The assertions follow loadSample directly, so this update must be in force
                    // by the time mapDidLoad has been reported.
                    mapView.updatePlaceData(new JSONObject(
                            "{\"places\": {\"info\": {\"name\": \"Help Desk\"}}, \"categories\": {\"services\": {\"name\": \"Help\"}}}"));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        assertEquals("Help Desk", mapView.getPlace("info").getName());
        // The update named only the info desk's name, so its description still comes from the
        // bundle; the category's name is replaced the same way.
        assertEquals("Ask us anything.", mapView.getPlace("info").getHtmlDescription());
        assertEquals("Help", mapView.getCategory("services").getName());

        assertTrue(mapView.setPlaceData("cafe", new JSONObject("{\"name\": \"Tea Room\"}")));
        assertEquals("Tea Room", mapView.getPlace("cafe").getName());
        // setPlaceData merges as well: only the name changes.
        assertEquals("Coffee and snacks.", mapView.getPlace("cafe").getHtmlDescription());
        // A null update keeps what the place has.
        List<String> categories = mapView.getPlace("cafe").getCategories();
        assertFalse(categories.isEmpty());
        assertTrue(mapView.setPlaceData("cafe", null));
        assertEquals("Tea Room", mapView.getPlace("cafe").getName());
        assertEquals("Coffee and snacks.", mapView.getPlace("cafe").getHtmlDescription());
        assertEquals(categories, mapView.getPlace("cafe").getCategories());
    }

    private static List<String> query(VMEMapView mapView, VMEPlaceFilter filter) {
        List<List<String>> results = new ArrayList<>();
        // The callback may run after queryPlaces returns, so the first ID list it hands over is
        // awaited.
        mapView.queryPlaces(filter, (view, queried, placeIDs) -> results.add(placeIDs));
        MapTestSupport.await(() -> !results.isEmpty());
        return results.get(0);
    }
}
