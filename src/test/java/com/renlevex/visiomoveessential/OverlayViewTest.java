/*
 * Checks that overlay views on the loaded sample map sit where their anchor projects on screen as
 * the camera moves, follow a new anchor, and leave the map when the camera shows another floor. It
 * also checks that unknown place or overlay IDs are refused. Positions are read back by at, which
 * compares a view's layout margins in its overlay parent with that parent's centre.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.renlevex.visiomoveessential.enums.VMEAnchorMode;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {
    @Test
    public void overlayFollowsItsAnchorTheCameraAndItsFloor() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        // The camera centres the cafe, on the ground floor.
        lookAt(mapView, "cafe");

        View pin = box(mapView);
        assertTrue(mapView.addOverlayView("pin", pin, mapView.getPlacePosition("entrance"), VMEAnchorMode.TOP_LEFT));
        MapTestSupport.await(() -> pin.getParent() != null);
        // Anchored at the entrance while the camera centres the cafe, the pin is off centre; once
        // anchored to the cafe, TOP_LEFT puts its top left corner on the centre.
        assertFalse(at(pin, 0, 0));
        assertTrue(mapView.setOverlayAnchor("pin", "cafe"));
        MapTestSupport.await(() -> at(pin, 0, 0));

        View label = box(mapView);
        assertTrue(mapView.addOverlayView("label", label, "info"));
        lookAt(mapView, "info");
        // Without an anchor mode the 100 by 40 box lands at (-50, -40), so its bottom centre is on
        // the place; the pin, still on the cafe, moves off centre.
        MapTestSupport.await(() -> at(label, -50, -40) && !at(pin, 0, 0));
        // A second view at the same place shows as well.
        View tag = box(mapView);
        assertTrue(mapView.addOverlayView("tag", tag, "info"));
        MapTestSupport.await(() -> at(tag, -50, -40) && at(label, -50, -40));

        // The bookshop is on the first floor: both views leave the map.
        lookAt(mapView, "bookshop");
        MapTestSupport.await(() -> label.getParent() == null && pin.getParent() == null);

        assertTrue(mapView.removeOverlayView("label"));
        assertFalse(mapView.removeOverlayView("label"));
        assertFalse(mapView.addOverlayView("other", box(mapView), "nowhere"));
        assertFalse(mapView.setOverlayAnchor("nowhere", "cafe"));
    }

    private static void lookAt(VMEMapView mapView, String placeId) {
        mapView.updateCamera(new VMECameraUpdateBuilder().setTargets(Collections.singletonList(placeId)).build());
    }

    private static View box(VMEMapView mapView) {
        View view = new View(mapView.getContext());
        view.setMinimumWidth(100);
        view.setMinimumHeight(40);
        return view;
    }

    /** Whether the view's top left corner is (dx, dy) pixels from the centre of the map. */
    private static boolean at(View view, int dx, int dy) {
        View overlay = (View) view.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // A view with no parent counts as off the map; otherwise each margin may be up to 2 pixels
        // from the expected one.
        return overlay != null
                && Math.abs(params.getMarginStart() - (overlay.getWidth() / 2 + dx)) <= 2
                && Math.abs(params.topMargin - (overlay.getHeight() / 2 + dy)) <= 2;
    }
}
