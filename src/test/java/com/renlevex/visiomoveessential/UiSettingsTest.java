package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renlevex.libVisioMove.VgILicenseManager;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.internal.utils.VersionUtils;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The views' settings, the map font, the versions and the host app's listeners, through VMEMapView. */
@RunWith(RobolectricTestRunner.class)
public class UiSettingsTest {
    /** Shows every route it gets. */
    private static final VMEComputeRouteCallback SHOW_ROUTE = new VMEComputeRouteCallback() {
        // Returning true asks the map to display the route; the awaits on mapDidDisplayRoute below
        // depend on it.
        @Override
        public boolean computeRouteDidFinish(VMEMapView mapView, VMERouteRequest request, VMERouteResult result) {
            return true;
        }

        // A failure is not recorded, so a test using this callback sees one only as the display
        // event never arriving.
        @Override
        public void computeRouteDidFail(VMEMapView mapView, VMERouteRequest request, String error) {
        }
    };

    private static VMERouteRequest entranceToRestaurant() {
        VMERouteRequest request = new VMERouteRequest();
        request.setOrigin("entrance");
        request.addDestination("restaurant");
        return request;
    }

    /**
     * Both level labels must be on screen at once; one of them alone does not count as the
     * selector.
     */
    private static boolean selectorShown(VMEMapView mapView) {
        return MapTestSupport.texts(mapView).containsAll(Arrays.asList("Level 0", "Level 1"));
    }

    @Test
    public void selectorAndRouteHeaderFollowTheirSettings() throws Exception {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.layOut();
        // Both views are hidden before the map loads, so the settings must already apply at the
        // first display.
        mapView.setSelectorViewVisible(false);
        mapView.setNavigationHeaderViewVisible(false);
        assertFalse(mapView.getSelectorViewVisible() || mapView.getNavigationHeaderViewVisible());
        MapTestSupport.load(mapView, MapTestSupport.samplePath(), recorder);
        // After focus the map is on screen, so the hidden selector is checked on a shown map.
        MapTestSupport.await(() -> recorder.events.contains("mapDidGainFocus"));
        assertNotNull(mapView.findViewById(R.id.sceneView));
        assertFalse(selectorShown(mapView));
        // The sample enables both the compass and the location tracker: the compass stands above.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The fixed 1080 x 1920 layout gives the buttons real edges; views that were never laid
        // out all report 0.
        mapView.layout(0, 0, 1080, 1920);
        assertTrue(mapView.findViewById(R.id.compassButton).getBottom() <= mapView.findViewById(R.id.trackerButton).getTop());

        mapView.computeRoute(entranceToRestaurant(), SHOW_ROUTE);
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayRoute"));
        // The route is displayed but its header is not, because the header setting was off.
        assertNull(mapView.findViewById(R.id.routeView));

        mapView.setSelectorViewVisible(true);
        mapView.setNavigationHeaderViewVisible(true);
        mapView.computeRoute(entranceToRestaurant(), SHOW_ROUTE);
        // The recorder keeps every event, so the second display is counted as the second
        // occurrence.
        MapTestSupport.await(() -> Collections.frequency(recorder.events, "mapDidDisplayRoute") == 2);
        assertNotNull(mapView.findViewById(R.id.routeView));
        mapView.setFocusOnMap();
        // The selector is checked only after the map gains focus again, which counts as the second
        // occurrence.
        MapTestSupport.await(() -> Collections.frequency(recorder.events, "mapDidGainFocus") == 2);
        assertTrue(selectorShown(mapView));

        // A font file that exists is taken, one that does not is refused.
        File font = new File(getClass().getResource("/fonts/NotoSansOgham-Regular.ttf").toURI());
        assertTrue(mapView.setMapFont(font.getPath()));
        assertFalse(mapView.setMapFont(new File(font.getParentFile(), "missing.ttf").getPath()));

        // The data versions come from the engine; the engine's minimum counts only when above
        // the SDK's own floor, 2.1.3 (this engine's minimum is 2.1.3, so the floor holds).
        assertEquals(VgILicenseManager.staticGetVersion(), VMEMapView.getDataSDKVersion());
        assertEquals("2.1.3", VMEMapView.getMinDataSDKVersion());
        // The choice rests on comparing versions part by part, as numbers.
        assertEquals(1, VersionUtils.compareVersions("2.1.10", "2.1.3"));
        // A missing part counts as 0, so "2.1" equals "2.1.0".
        assertEquals(0, VersionUtils.compareVersions("2.1", "2.1.0"));
        assertEquals(-1, VersionUtils.compareVersions("2.0.9", "2.1.3"));

        // The host app's peers are set like any listener; the map calls them, and they hand the
        // call to the managed side, which is not part of this build.
        mapView.setLifeCycleListener(new ixrilia.MapLifecycleListener());
        mapView.setPlaceListener(new ixrilia.RenleVexPlaceListener());
        mapView.computeRoute(entranceToRestaurant(), SHOW_ROUTE);
        // The condition never holds, so the map's events keep running until the peer's unlinked
        // native method throws from inside the wait.
        UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class, () -> MapTestSupport.await(() -> false));
        assertTrue(error.getMessage(), error.getMessage().contains("n_mapDidDisplayRoute"));
    }
}
