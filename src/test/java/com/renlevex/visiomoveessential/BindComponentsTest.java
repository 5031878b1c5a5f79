/*
 * Checks by reflection that each VMEMapView field listed in BINDINGS holds the very object the
 * map's state machine returns for the paired component name.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindComponentsTest {
    /** VMEMapView field name, then the composition's component name, as bindComponents pairs them. */
    private static final String[][] BINDINGS = {
            {"computeRouteBridge", "computeRouteAPIBridge"},
            {"locationBridge", "locationAPIBridge"},
            {"locationTrackingBridge", "locationTrackingModeAPIBridge"},
            {"overlayViewManager", "overlayViewManager"},
            {"placeDataSource", "placeDataSource"},
            {"placeInfoBridge", "placeInfoAPIBridge"},
            {"locatePlaceBridge", "locatePlaceAPIBridge"},
            {"mapBridge", "mapAPIBridge"},
            {"statisticsBridge", "statisticsAPIBridge"},
            {"bundleFactory", "bundleFactory"},
            {"uiChoreographer", "uiChoreographer"},
            {"styleBridge", "styleAPIBridge"},
            {"locationOverlay", "locationOverlay"},
            {"cameraManager", "cameraManager"},
            {"customDataManager", "customDataManager"},
    };

    @Test
    public void everyFieldIsBoundToItsComponent() throws Exception {
        VMEMapView mapView = MapTestSupport.layOut();
        for (String[] binding : BINDINGS) {
            // getDeclaredField reaches private fields too but throws NoSuchFieldException for a
            // name it does not find, so renaming a field means changing its row in BINDINGS as
            // well.
            Field field = VMEMapView.class.getDeclaredField(binding[0]);
            field.setAccessible(true);
            Object value = field.get(mapView);
            assertNotNull(binding[0], value);
            // assertSame checks identity, not equals, so a field holding a separate instance of
            // the right class still fails; the field name is the failure message.
            assertSame(binding[0], mapView.getStateMachine().getComponent(binding[1]), value);
        }
    }
}
