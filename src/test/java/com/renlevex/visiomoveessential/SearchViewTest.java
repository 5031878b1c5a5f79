/*
 * Drives the map's search view on the loaded sample map. The first test opens it by call, filters
 * by typing and clicks a row, expecting searchView with that map and the place ID, then reopens it
 * and expects searchViewDidCancel; the second opens it from the locate-place button, narrows by a
 * category row and expects the chosen place's info to show.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.renlevex.visiomoveessential.callbacks.VMESearchViewCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
    @Test
    public void searchViewFiltersAndReportsTheChoiceOrTheCancel() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        List<String> calls = new ArrayList<>();
        VMESearchViewCallback callback = new VMESearchViewCallback() {
            @Override
            public void searchView(VMEMapView view, String placeID) {
                // view == mapView turns into "true" when the callback gets the very map it was
                // opened on, so "searchView true bookshop" checks both the instance and the place
                // ID.
                calls.add("searchView " + (view == mapView) + " " + placeID);
            }

            @Override
            public void searchViewDidCancel(VMEMapView view) {
                calls.add("searchViewDidCancel " + (view == mapView));
            }
        };
        mapView.showSearchViewWithTitle("Find a place", callback);
        ListView list = openedList(mapView);
        // With nothing typed and categories in the map, the categories are listed.
        assertEquals(List.of("Food and drink", "2 places", "Services", "2 places", "Shops", "1 place"), MapTestSupport.texts(list));
        // false types without submitting; "shop" is expected to keep Coffee Shop, Bookshop and the
        // Shops category while dropping Restaurant and Food and drink.
        searchField(mapView).setQuery("shop", false);
        // The rows change after the query, so the test waits for one it expects before reading
        // them all.
        MapTestSupport.await(() -> MapTestSupport.texts(list).contains("Bookshop"));
        List<String> shown = MapTestSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("Coffee Shop") && shown.contains("Shops"));
        assertFalse(shown.toString(), shown.contains("Restaurant") || shown.contains("Food and drink"));
        int bookshop = rowOf(list, "Bookshop");
        // The child index is passed as the adapter position, which holds while the list shows its
        // first row at the top.
        list.performItemClick(list.getChildAt(bookshop), bookshop, list.getItemIdAtPosition(bookshop));
        MapTestSupport.await(() -> !calls.isEmpty() && !list.isShown());
        assertEquals(List.of("searchView true bookshop"), calls);
        // Closing on a choice gives the map focus again, so by now the test expects two
        // mapDidGainFocus events, and a third after the cancel below.
        assertEquals(2, Collections.frequency(recorder.events, "mapDidGainFocus"));

        mapView.showSearchViewWithTitle("Find a place", callback);
        openedList(mapView);
        // Clicking the field with no row chosen is expected to close the view through
        // searchViewDidCancel.
        searchField(mapView).performClick();
        MapTestSupport.await(() -> calls.size() == 2 && !list.isShown());
        assertEquals("searchViewDidCancel true", calls.get(1));
        assertEquals(3, Collections.frequency(recorder.events, "mapDidGainFocus"));
    }

    @Test
    public void searchButtonShowsTheChosenPlace() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        mapView.findViewById(R.id.locatePlaceViewButton).performClick();
        ListView list = openedList(mapView);
        int food = rowOf(list, "Food and drink");
        list.performItemClick(list.getChildAt(food), food, list.getItemIdAtPosition(food));
        MapTestSupport.await(() -> MapTestSupport.texts(list).contains("Restaurant"));
        List<String> shown = MapTestSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("Coffee Shop"));
        assertFalse(shown.toString(), shown.contains("Bookshop") || shown.contains("Shops"));
        int cafe = rowOf(list, "Coffee Shop");
        list.performItemClick(list.getChildAt(cafe), cafe, list.getItemIdAtPosition(cafe));
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayPlaceInfo cafe"));
        assertTrue(MapTestSupport.texts(mapView).contains("Coffee and snacks."));
        assertFalse(list.isShown());
    }

    private static ListView openedList(VMEMapView mapView) {
        // Waits until the list exists, is shown and has laid out at least one row, so the
        // getChildAt calls that follow find rows.
        MapTestSupport.await(() -> mapView.findViewById(R.id.listView) != null && mapView.findViewById(R.id.listView).isShown()
                && ((ListView) mapView.findViewById(R.id.listView)).getChildCount() > 0);
        return mapView.findViewById(R.id.listView);
    }

    private static android.widget.SearchView searchField(VMEMapView mapView) {
        return mapView.findViewById(R.id.searchView);
    }

    /** The position of the row that holds the text, among the rows shown from the top of the list. */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MapTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }
}
