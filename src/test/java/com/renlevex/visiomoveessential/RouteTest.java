/*
 * Exercises routes on the loaded sample map: a computed route's length, instructions and views, a
 * location moving along the route or off it, and editing through the route setup view. It also
 * covers floor-change labels with and without an outside layer in the venue layout, a failed
 * request, and a route request sent straight to the state machine. Most tests start from
 * showRoute, which routes from the entrance through the cafe to the information desk. Internal
 * lists and states are read by field name, and settle advances the main looper's clock so that
 * timed display updates fire.
 */
package com.renlevex.visiomoveessential;

import static com.renlevex.visiomoveessential.MapTestSupport.field;
import static com.renlevex.visiomoveessential.MapTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.RouteInstruction;
import com.renlevex.visiomoveessential.internal.signal.NewRouteSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Accepts every route and records the outcome. */
    static class Callback implements VMEComputeRouteCallback {
        final List<String> events = new ArrayList<>();
        /**
         * The last result handed to computeRouteDidFinish, kept for the length check.
         */
        VMERouteResult result;

        @Override
        public boolean computeRouteDidFinish(VMEMapView mapView, VMERouteRequest request, VMERouteResult result) {
            this.result = result;
            events.add("finish");
            return true;
        }

        @Override
        public void computeRouteDidFail(VMEMapView mapView, VMERouteRequest request, String error) {
            events.add("fail " + error);
        }
    }

    @Test
    public void routeIsShownNavigatedAndCleared() throws Exception {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        Callback callback = new Callback();
        VMEMapView mapView = showRoute(recorder, callback);
        VMEPosition entrance = mapView.getPlacePosition("entrance");
        VMEPosition cafe = mapView.getPlacePosition("cafe");
        VMEPosition info = mapView.getPlacePosition("info");
        CoordinateConverter converter = new CoordinateConverter(find(mapView, VMECameraSurfaceView.class), null);
        // The destinations are visited in the order added, so the expected length is the entrance
        // to cafe leg plus the cafe to info leg.
        double expected = converter.computeDistance(vg(entrance), vg(cafe)) + converter.computeDistance(vg(cafe), vg(info));
        // The engine measures on a flat earth, the converter on a sphere: over metres they agree.
        assertEquals(expected, callback.result.getLength(), 1e-6);
        assertEquals(List.of("finish"), callback.events);
        assertTrue(mapView.findViewById(R.id.routeView).isShown());

        List<RouteInstruction> instructions = field(mapView.getStateMachine().getComponent("navigationInstructionSource"), "instructions");
        // A start, one middle step and an arrival; the middle label is taken from the list as it
        // stands rather than spelled out.
        assertEquals(3, instructions.size());
        assertEquals("Start: Main Entrance", instructions.get(0).label);
        assertEquals("Arrive at your destination: Information Desk", instructions.get(2).label);
        assertTrue(MapTestSupport.texts(mapView).contains("Start: Main Entrance"));
        String next = instructions.get(1).label;

        // Halfway to the cafe, on the first leg: the next instruction is the current one.
        mapView.updateLocation(new VMELocation(new VMEPosition((entrance.getLatitude() + cafe.getLatitude()) / 2,
                (entrance.getLongitude() + cafe.getLongitude()) / 2, 0, entrance.getScene()), -1, 2));
        // Moving along the route changes the shown instruction without computing again:
        // mapDidDisplayRoute stays at one, as the last check confirms.
        settle(() -> MapTestSupport.texts(mapView).contains(next));

        mapView.findViewById(R.id.clearRouteButton).performClick();
        settle(() -> recorder.events.get(recorder.events.size() - 1).equals("mapDidGainFocus"));
        // Clearing removes the route view from the tree rather than hiding it, and the map takes
        // focus back.
        assertNull(mapView.findViewById(R.id.routeView));
        assertFalse(MapTestSupport.texts(mapView).contains(next));
        assertEquals(1, Collections.frequency(recorder.events, "mapDidDisplayRoute"));
    }

    @Test
    public void offRouteLocationComputesTheRouteAgain() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        Callback callback = new Callback();
        VMEMapView mapView = showRoute(recorder, callback);
        VMEPosition entrance = mapView.getPlacePosition("entrance");
        // 12.3 m east and 5.3 m north of the entrance: more than 10 m (the sample's reroute distance)
        // from both legs, 4 m from the network's entrance-info edge.
        double metresPerDegree = 6378137.0 * Math.PI / 180;
        VMEPosition away = new VMEPosition(entrance.getLatitude() + 5.3 / metresPerDegree,
                entrance.getLongitude() + 12.3 / (metresPerDegree * Math.cos(Math.toRadians(entrance.getLatitude()))),
                0, entrance.getScene());
        // Lost before its queued check runs, the location does not reroute.
        mapView.updateLocation(new VMELocation(away, -1, 1));
        mapView.updateLocation(null);
        settle(() -> true);
        // One display only, the one from showRoute.
        assertEquals(1, Collections.frequency(recorder.events, "mapDidDisplayRoute"));
        mapView.updateLocation(new VMELocation(away, -1, 1));
        // Kept this time, the location is checked and found off route, so a second route is shown,
        // starting again with a Start instruction.
        settle(() -> Collections.frequency(recorder.events, "mapDidDisplayRoute") == 2
                && MapTestSupport.texts(mapView).contains("Start"));
        // The new route is shown without asking the app again.
        assertEquals(List.of("finish"), callback.events);
    }

    @Test
    public void editOpensRouteSetupWhichShowsTheRouteAgain() throws Exception {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = showRoute(recorder, new Callback());
        // Kept across both rounds, so its routeResult can be compared by identity before and after
        // each answer.
        Object routeView = mapView.getStateMachine().getComponent("routeView");
        View edit = mapView.findViewById(R.id.routeSetupButton);
        assertTrue(edit.isShown());
        // OK computes the route again and answers the route view, which shows the new one; Close
        // answers with no route, and the route view shows its own route again.
        for (String answer : new String[] {"OK", "Close"}) {
            recorder.events.clear();
            Object shown = field(routeView, "routeResult");
            edit.performClick();
            // The setup view replaces the route view, which leaves the tree, and lists the three
            // places of the route.
            settle(() -> mapView.findViewById(R.id.routeView) == null
                    && MapTestSupport.texts(mapView).containsAll(List.of("Main Entrance", "Coffee Shop", "Information Desk")));
            // The first button found depth first is used as OK, and Close is taken as the first
            // child of OK's parent, so both rely on the setup view's layout order.
            android.widget.Button ok = find(mapView, android.widget.Button.class);
            assertTrue(ok.isEnabled());
            (answer.equals("OK") ? ok : ((android.view.ViewGroup) ok.getParent()).getChildAt(0)).performClick();
            // Either answer ends with the map in focus and then a route shown, in that order,
            // since the event list was cleared before the edit.
            settle(() -> recorder.events.equals(List.of("mapDidGainFocus", "mapDidDisplayRoute"))
                    && mapView.findViewById(R.id.routeView).isShown());
            // Close leaves the very same result object in place; OK puts a newly computed one
            // there.
            assertEquals(answer.equals("Close"), shown == field(routeView, "routeResult"));
        }
    }

    @Test
    public void goingDownOutsideNamesTheVenueOrNothingWhenItsLayoutHasNoOutside() throws Exception {
        // A copy of the sample bundle whose layout names no outside layer; its map still has one.
        Path copy = MapTestSupport.copySample(temp.newFolder("no-outside").toPath());
        Path layout = copy.resolve("vg_venue_layout.json");
        // The replacement matches that exact text, spacing and comma included.
        Files.write(layout, Files.readString(layout).replace("\"layer\": \"outside\",", "").getBytes("UTF-8"));

        for (String path : List.of(MapTestSupport.samplePath(), copy.toUri().toString())) {
            MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
            VMEMapView mapView = MapTestSupport.layOut();
            MapTestSupport.load(mapView, path, recorder);
            MapTestSupport.await(() -> recorder.events.contains("mapDidLoad"));
            VMERouteRequest request = new VMERouteRequest();
            request.setOrigin("bookshop");
            // From the first-floor bookshop to B1 the route goes down a floor; the second
            // instruction is that floor change.
            request.addDestination("B1");
            mapView.computeRoute(request, new Callback());
            settle(() -> recorder.events.contains("mapDidDisplayRoute")
                    && find(mapView, VMEInstructionOverlay.class) != null);
            // The instruction and the floor change label over the map name the scene reached.
            String venue = path.equals(MapTestSupport.samplePath()) ? "Sample Venue" : "";
            List<RouteInstruction> instructions = field(mapView.getStateMachine().getComponent("navigationInstructionSource"), "instructions");
            assertEquals(venue.isEmpty() ? "Go down" : "Go down: " + venue, instructions.get(1).label);
            // The overlay shows one text: the venue name, or an empty string for the copy.
            assertEquals(List.of(venue), MapTestSupport.texts(find(mapView, VMEInstructionOverlay.class)));
        }
    }

    @Test
    public void unknownDestinationFails() {
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        VMERouteRequest request = new VMERouteRequest();
        request.setOrigin("entrance");
        request.addDestination("nowhere");
        Callback callback = new Callback();
        mapView.computeRoute(request, callback);
        settle(() -> !callback.events.isEmpty());
        // The error text is checked word for word, and no route is shown.
        assertEquals(List.of("fail No route found"), callback.events);
        assertFalse(recorder.events.contains("mapDidDisplayRoute"));

        // The same request, its destinations cleared and one added again, finds a route.
        request.removeAllDestinations();
        request.addDestination("info");
        mapView.computeRoute(request, callback);
        settle(() -> recorder.events.contains("mapDidDisplayRoute"));
        // One callback serves both requests and records their outcomes in order.
        assertEquals(List.of("fail No route found", "finish"), callback.events);
    }

    @Test
    public void routeSetupRequestWithAnOriginIsComputedWithoutTheSetupView() {
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        NewRouteSignal signal = new NewRouteSignal();
        signal.request = new VMERouteRequest();
        signal.request.setOrigin("entrance");
        signal.request.addDestination("cafe");
        // The signal skips computeRoute; because its request has an origin, the state machine
        // stays in the MAP state instead of opening the setup view.
        mapView.getStateMachine().sendBroadcast(signal);
        // A condition that is already true still runs one round of the looper with 5 ms of clock.
        settle(() -> true);
        assertEquals(AppState.MAP, field(mapView.getStateMachine(), "mState"));
    }

    /** Loads the sample and shows the route from the entrance to the information desk by the cafe. */
    private VMEMapView showRoute(MapTestSupport.Recorder recorder, Callback callback) {
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        VMERouteRequest request = new VMERouteRequest();
        request.setOrigin("entrance");
        request.addDestination("cafe");
        request.addDestination("info");
        mapView.computeRoute(request, callback);
        settle(() -> recorder.events.contains("mapDidDisplayRoute")
                && MapTestSupport.texts(mapView).contains("Start: Main Entrance"));
        return mapView;
    }

    /** Waits as MapTestSupport.await does, letting the clock run for the navigation's display timer. */
    private static void settle(BooleanSupplier condition) {
        MapTestSupport.await(() -> {
            // idleFor moves the looper's clock on by 5 ms per round, running delayed messages that
            // plain idle leaves waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            return condition.getAsBoolean();
        });
    }

    private static VgPosition vg(VMEPosition position) {
        // VgPosition takes longitude before latitude, as in the projectOnScreen call of the tap
        // test.
        return new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
    }
}
