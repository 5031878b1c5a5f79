package com.renlevex.visiomoveessential;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/** Lays out a map view in an activity, on the sample bundle, and runs its looper. */
final class MapTestSupport {
    /**
     * Must match the secret code in the sample bundle's descriptor.
     */
    static final int SAMPLE_SECRET_CODE = 1234;

    private MapTestSupport() {}

    /** The sample bundle's folder as a file URI, which ends with a separator. */
    static String samplePath() {
        try {
            // Needs the resource as a plain file; a resource inside a jar would fail to become a
            // File.
            File descriptor = new File(MapTestSupport.class.getResource("/sample-bundle/descriptor.json").toURI());
            return descriptor.getParentFile().toURI().toString();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    static VMEMapView layOut() {
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMEMapView mapView = new VMEMapView(activity, null);
        // The fixed 1080 by 1920 size is what tap points and centre checks in the tests assume.
        activity.setContentView(mapView, new ViewGroup.LayoutParams(1080, 1920));
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        return mapView;
    }

    /** Loads the sample bundle and returns once mapDidLoad was called. */
    static VMEMapView loadSample(Recorder recorder) {
        VMEMapView mapView = layOut();
        load(mapView, samplePath(), recorder);
        await(() -> recorder.events.contains("mapDidLoad"));
        return mapView;
    }

    /** Starts loading the bundle at the path, with the sample's secret code. */
    static void load(VMEMapView mapView, String path, Recorder recorder) {
        mapView.setMapPath(path);
        mapView.setMapSecretCode(SAMPLE_SECRET_CODE);
        // The sample names custom data: its refresh goes to a closed port of this machine.
        try {
            // A closed port makes the refresh fail at once rather than reach a network.
            mapView.setMapServerUrl(MapServer.closedUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mapView.setLifeCycleListener(recorder);
        mapView.loadMap();
    }

    /** Copies the sample bundle into the folder, for a test to change the copy. */
    static Path copySample(Path folder) throws IOException {
        Path sample = Paths.get(java.net.URI.create(samplePath()));
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = folder.resolve(sample.relativize(file).toString());
                // Files.walk visits a folder before its contents, so each target's parent exists
                // before a copy.
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    // Replacing lets a copy go into a folder that already holds the files.
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return folder;
    }

    /** Runs the main looper, and waits for worker threads, until the condition holds (10 s at most). */
    static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every task posted to the main looper; the sleep below gives worker threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until the condition holds or
                // time runs out.
                Thread.currentThread().interrupt();
            }
        }
        // Never returns false: a timeout fails the test.
        throw new AssertionError("condition not reached");
    }

    /** A tap (down, then up 50 ms later) at a point of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; meta state 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view of the type in the view tree, depth first; null when there is none. */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reads a field that the code keeps out of its API. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // Looks only in the object's own class, not its superclasses; a missing field fails
            // the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // Unchecked: a wrong type fails only where the caller uses the value.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown in the view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are hidden, or under a hidden parent, are left out.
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
            // The place id is part of the event, so tests match the full string.
            events.add("mapDidDisplayPlaceInfo " + placeID);
        }
    }
}
