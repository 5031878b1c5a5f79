/*
 * Checks how the map view serves and refreshes a bundle's custom data from a local map server.
 * Before each test the sample bundle is published and loaded, and the setup waits for mapDidLoad;
 * the server is stopped after each test. Refreshes go through fetchCustomData, and its callback
 * answer is turned into one string, so each assertion checks the success flag and the reason
 * together.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDataTest {
    private MapServer server;
    private VMEMapView mapView;
    /**
     * Answers from the latest refresh; cleared before each request so that index 0 holds that
     * request's answer.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void loadFromServer() throws Exception {
        server = new MapServer();
        server.publish("sample-bundle", MapServer.sampleDescriptor());
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        // With false as the second argument, the test accepts no download dialog before the map
        // loads.
        mapView = server.load("sample-bundle", false, recorder);
        // Custom data is read right away in the tests, so setup waits until the map reports it has
        // loaded.
        MapTestSupport.await(() -> recorder.events.contains("mapDidLoad"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Asks for a refresh and returns its answer, as "success reason". */
    private String refresh() {
        answers.clear();
        // The answer arrives asynchronously; a success with an empty reason reads back as "true ",
        // a failure as "false " followed by its reason.
        mapView.fetchCustomData((success, reason) -> answers.add(success + " " + reason));
        MapTestSupport.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private String cafeHours() throws Exception {
        return mapView.getCustomData().getJSONObject("cafe").getString("openingHours");
    }

    @Test
    public void customDataIsReturnedAndRefreshedWhenNewer() throws Exception {
        assertEquals("08:00-18:00", cafeHours());
        assertEquals("11:30-22:00", mapView.getCustomData().getJSONObject("restaurant").getString("openingHours"));

        // Rewriting only customData.json is not enough: the refresh succeeds but the cafe keeps
        // its old hours while the descriptor stays the same.
        server.write("sample-bundle/customData.json", "{\"cafe\": {\"openingHours\": \"07:00-19:00\"}}");
        assertEquals("true ", refresh());
        assertEquals("08:00-18:00", cafeHours());

        // Publishing a descriptor with a newer timestamp makes the next refresh pick up the
        // rewritten file, so the cafe now reads 07:00-19:00.
        server.write("sample-bundle/descriptor.json", MapServer.sampleDescriptor("timestamp", 1800000000L).toString());
        assertEquals("true ", refresh());
        assertEquals("07:00-19:00", cafeHours());

        // A download that is not a JSON object fails and keeps the data.
        server.write("sample-bundle/customData.json", "{\"cafe\": ");
        // The timestamp is raised again so that the next refresh fetches the broken file instead
        // of keeping what it has.
        server.write("sample-bundle/descriptor.json", MapServer.sampleDescriptor("timestamp", 1900000000L).toString());
        assertEquals("false Invalid customData", refresh());
        assertEquals("07:00-19:00", cafeHours());
    }

    @Test
    public void unreachableServerAnswersFalseWithAReason() throws Exception {
        // Pointing the view at a closed address makes the refresh fail with a fixed reason, while
        // the data loaded earlier stays readable.
        mapView.setMapServerUrl(MapServer.closedUrl());
        assertEquals("false No internet connection", refresh());
        assertEquals("08:00-18:00", cafeHours());
    }
}
