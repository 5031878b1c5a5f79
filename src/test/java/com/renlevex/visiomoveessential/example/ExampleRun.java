package com.renlevex.visiomoveessential.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example on the sample map bundle, under Robolectric, and waits until it has printed
 * the route. Run it with {@code mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void runExample() throws Exception {
        // The descriptor resource only serves to locate the bundle folder on the classpath.
        File sample = new File(ExampleRun.class.getResource("/sample-bundle/descriptor.json").toURI()).getParentFile();
        // File.toURI on an existing folder ends with a slash, as EXTRA_MAP_PATH requires.
        Intent intent = new Intent()
                .putExtra(ExampleActivity.EXTRA_MAP_PATH, sample.toURI().toString())
                .putExtra(ExampleActivity.EXTRA_MAP_SECRET_CODE, 1234)
                // No map server runs here: the sample's custom data refresh meets a closed port.
                .putExtra(ExampleActivity.EXTRA_MAP_SERVER_URL, closedUrl());
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ExampleActivity activity = controller.get();

        // Runs the main looper, where the map reports, until the route is printed (10 s at most).
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the posted main-looper work, then sleeps briefly so work on other threads
        // can go on.
        while (!printedRoute(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // This runs even after a timeout, so the map is paused and disposed either way.
        controller.pause().stop().destroy();

        // Assertions read a copy, not the live list.
        List<String> printed = new ArrayList<>(activity.printed);
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList("Map shown",
                "Place bookshop: Bookshop", "Place cafe: Coffee Shop", "Place entrance: Main Entrance",
                "Place info: Information Desk", "Place restaurant: Restaurant")));
        // No line may contain "failed", which also rules out a route failure.
        assertTrue(printed.toString(), printedRoute(activity) && !printed.toString().contains("failed"));
    }

    private static String closedUrl() throws java.io.IOException {
        // The port is bound and then closed on return, so nothing listens on it and a connection
        // is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static boolean printedRoute(ExampleActivity activity) {
        // Streaming a synchronized list is not atomic, so its lock is held for the whole scan.
        synchronized (activity.printed) {
            return activity.printed.stream().anyMatch(line -> line.startsWith("Route "));
        }
    }
}
