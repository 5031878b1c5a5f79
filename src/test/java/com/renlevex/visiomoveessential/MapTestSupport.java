package com.renlevex.visiomoveessential;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Lays out a map view in an activity, on the sample bundle, and runs its looper. */
final class MapTestSupport {
    static final int SAMPLE_SECRET_CODE = 1234;

    private MapTestSupport() {}

    /** The sample bundle's folder as a file URI, which ends with a separator. */
    static String samplePath() {
        try {
            File descriptor = new File(MapTestSupport.class.getResource("/sample-bundle/descriptor.json").toURI());
            return descriptor.getParentFile().toURI().toString();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    static VMEMapView layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMEMapView mapView = new VMEMapView(activity, null);
        activity.setContentView(mapView, new ViewGroup.LayoutParams(1080, 1920));
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        return mapView;
    }

    /** Loads the sample bundle and returns once mapDidLoad was called. */
    static VMEMapView loadSample(Recorder recorder) {
        VMEMapView mapView = layOut();
        mapView.setMapPath(samplePath());
        mapView.setMapSecretCode(SAMPLE_SECRET_CODE);
        // The sample names custom data: its refresh goes to a closed port of this machine.
        try {
            mapView.setMapServerUrl(MapServer.closedUrl());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        mapView.setLifeCycleListener(recorder);
        mapView.loadMap();
        await(() -> recorder.events.contains("mapDidLoad"));
        return mapView;
    }

    /** Runs the main looper, and waits for worker threads, until the condition holds (10 s at most). */
    static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Every text shown in the view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Records the life cycle calls it gets. */
    static class Recorder extends VMELifeCycleListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void mapDidLoad(VMEMapView mapView) {
            events.add("mapDidLoad");
        }

        @Override
        public void mapDidGainFocus(VMEMapView mapView) {
            events.add("mapDidGainFocus");
        }

        @Override
        public void mapDidDisplayRoute(VMEMapView mapView, com.renlevex.visiomoveessential.models.VMERouteResult routeResult) {
            events.add("mapDidDisplayRoute");
        }

        @Override
        public void mapDidDisplayPlaceInfo(VMEMapView mapView, String placeID) {
            events.add("mapDidDisplayPlaceInfo " + placeID);
        }
    }
}
