/*
 * Checks the statistics messages the map broadcasts as JSON strings, received here the way an app
 * would. listen registers a receiver that parses each message into the shared messages list, and
 * ofType, camera and located filter that list by type and id for the assertions. One test shows
 * that place selection and routing produce messages only while logging is on; the other two
 * advance the main looper's clock to show camera and location reports held to one per 30 s
 * interval.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * robolectric.properties instruments the components, so PositionReporter's clock is the looper's
 * clock, which these tests advance.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<JSONObject> messages = new ArrayList<>();

    /** Receives the statistics messages as an app does. */
    private void listen() {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A message that is not valid JSON fails the test here instead of being left
                    // out.
                    messages.add(new JSONObject(intent.getStringExtra("message")));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter("com.renlevex.visiomoveessential.STATISTICS_MESSAGE"));
    }

    private List<JSONObject> ofType(String type) {
        // optString gives an empty string when a message has no type, so such messages match no
        // real type asked for.
        return messages.stream().filter(m -> type.equals(m.optString("type"))).collect(Collectors.toList());
    }

    private List<JSONObject> camera() {
        return ofType("position").stream().filter(m -> "camera".equals(m.optString("id"))).collect(Collectors.toList());
    }

    private List<JSONObject> located() {
        return ofType("position").stream().filter(m -> "location".equals(m.optString("id"))).collect(Collectors.toList());
    }

    /** Selects the place and asks a route from the entrance's position to it; returns the callback's events. */
    private static List<String> selectAndRoute(VMEMapView mapView, String placeID) {
        // The callback fills this list later, so callers poll it rather than read it on return.
        List<String> events = new ArrayList<>();
        mapView.showPlaceInfo(placeID);
        VMERouteRequest request = new VMERouteRequest();
        // The origin is the entrance's position, not its place ID, which is what the routing
        // message's src position is compared with.
        request.setOrigin(mapView.getPlacePosition("entrance"));
        request.addDestination(placeID);
        mapView.computeRoute(request, new VMEComputeRouteCallback() {
            @Override
            public boolean computeRouteDidFinish(VMEMapView view, VMERouteRequest routeRequest, VMERouteResult result) {
                events.add("finish");
                // Returning true asks the map to show the route.
                return true;
            }

            @Override
            public void computeRouteDidFail(VMEMapView view, VMERouteRequest routeRequest, String error) {
                events.add("fail " + error);
            }
        });
        return events;
    }

    @Test
    public void placeAndRouteAreReportedOnlyWithLoggingOn() throws JSONException {
        listen();
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = MapTestSupport.loadSample(recorder);
        mapView.setStatisticsLog(true);
        mapView.setStatisticsLogCamera(false);
        mapView.setStatisticsLogInterest(true);
        mapView.setStatisticsLogLocation(false);
        mapView.setStatisticsTrackedPlaceIDs(Arrays.asList("cafe", "bookshop"));
        // Each setter is read back through its getter, the tracked IDs in the order given.
        assertEquals(Arrays.asList(true, false, true, false, Arrays.asList("cafe", "bookshop")),
                Arrays.asList(mapView.isStatisticsLog(), mapView.isStatisticsLogCamera(),
                        mapView.isStatisticsLogInterest(), mapView.isStatisticsLogLocation(),
                        mapView.getStatisticsTrackedPlaceIDs()));

        mapView.setStatisticsLog(false);
        // Clearing after logging goes off drops anything sent while loading and setting, so the
        // empty check below covers only the bookshop selection and route.
        messages.clear();
        List<String> routed = selectAndRoute(mapView, "bookshop");
        MapTestSupport.await(() -> recorder.events.contains("mapDidDisplayPlaceInfo bookshop") && !routed.isEmpty());
        MapTestSupport.await(() -> true);
        assertEquals(Collections.emptyList(), messages);

        mapView.setStatisticsLog(true);
        selectAndRoute(mapView, "cafe");
        // Turning logging back on is enough for the cafe selection and its route to each send a
        // message.
        MapTestSupport.await(() -> !ofType("selectPlace").isEmpty() && !ofType("routing").isEmpty());
        VMEPosition cafe = mapView.getPlacePosition("cafe");
        VMEPosition entrance = mapView.getPlacePosition("entrance");
        JSONObject selection = ofType("selectPlace").get(0);
        JSONObject routing = ofType("routing").get(0);
        // cafe is among the tracked IDs; its selectPlace message must give its id and position on
        // floor B1-F0, and the routing message the entrance's position as source and cafe as its
        // first destination.
        assertEquals(Arrays.asList("cafe", cafe.getLatitude(), cafe.getLongitude(), "B1-F0",
                        entrance.getLatitude(), entrance.getLongitude(), "cafe"),
                Arrays.asList(selection.getString("id"), selection.getJSONObject("position").getDouble("lat"),
                        selection.getJSONObject("position").getDouble("lon"),
                        selection.getJSONObject("position").getString("floor"),
                        routing.getJSONObject("src").getJSONObject("position").getDouble("lat"),
                        routing.getJSONObject("src").getJSONObject("position").getDouble("lon"),
                        routing.getJSONArray("dst").getJSONObject(0).getString("id")));
    }

    @Test
    public void cameraMoveWithinThirtySecondsWaitsForTheIntervalEnd() {
        listen();
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        mapView.setStatisticsLog(true);
        mapView.setStatisticsLogCamera(true);
        // Advancing 31 s first puts the first move past any 30 s interval begun at load, so it is
        // sent at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        mapView.updateCamera(new VMECameraUpdateBuilder().setTargets(Collections.singletonList("bookshop")).build());
        MapTestSupport.await(() -> camera().size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        mapView.updateCamera(new VMECameraUpdateBuilder().setTargets(Collections.singletonList("cafe")).build());
        // Trace: the first report goes at 31 s and the cafe move at 41 s; at 60 s the interval is
        // not over, so still one report, and at 61 s, 30 s after the first, the held move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, camera().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MapTestSupport.await(() -> camera().size() == 2);
    }

    @Test
    public void locationsWithinThirtySecondsSendTheNewestWithItsTime() throws JSONException {
        listen();
        VMEMapView mapView = MapTestSupport.loadSample(new MapTestSupport.Recorder());
        mapView.setStatisticsLog(true);
        mapView.setStatisticsLogCamera(true);
        mapView.setStatisticsLogLocation(true);
        VMEPosition entrance = mapView.getPlacePosition("entrance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Locations 10 s apart: the first is sent at once, the newest at the end of the 30 s, with
        // its own time; the camera, which does not move, is sent at most once per 30 s too.
        for (int i = 0; i < 3; i++) {
            mapView.updateLocation(new VMELocation(entrance, -1, 2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        MapTestSupport.await(() -> located().size() == 2);
        // Locations go in at 31, 41 and 51 s; the second message is sent at 61 s but carries 51 s,
        // so the gap from the first is 20, not 30.
        assertEquals(20, located().get(1).getLong("timestamp") - located().get(0).getLong("timestamp"));
        assertEquals(2, camera().size());
    }
}
