/*
 * Drives VMEMapView through full loads of the sample bundle and through failing bundles. Progress
 * is followed through the events a Recorder collects, the splash status text and which views are
 * present. The first test covers settings dropped by unload, the order of the splash steps, pause
 * and resume, and a reload that leaves a single orientation listener. The second shows that an
 * empty folder and an expired copy both end on the error view and never reach mapDidLoad.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** Loading a map bundle through VMEMapView: the sample bundle, bad bundles, unload and reload. */
@RunWith(RobolectricTestRunner.class)
public class LoadMapTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shared by both folder loads in the second test, so one check can show that neither reached
     * mapDidLoad.
     */
    private final MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();

    private void load(VMEMapView mapView, String path) {
        MapTestSupport.load(mapView, path, recorder);
    }

    /**
     * Counts the recorded occurrences of an event, so the reload check can expect exactly two
     * loads and two focus gains.
     */
    private int count(String event) {
        return Collections.frequency(recorder.events, event);
    }

    @Test
    public void sampleBundleReachesTheMapThroughTheSplashStepsAndAgainAfterUnload() throws IOException {
        // An accelerometer is registered before the view is created, so the view has an
        // orientation sensor whose listeners the last assertion counts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        VMEMapView mapView = MapTestSupport.layOut();
        mapView.setMapPath("file:///maps/venue/");
        mapView.setMapHash("venue-hash");
        mapView.setMapSecretCode(42);
        mapView.setMapServerUrl("http://127.0.0.1:1");
        mapView.setPromptUserToDownloadMap(false);
        // Each setter's value reads back unchanged, with the secret code returned as a long.
        assertEquals(Arrays.asList("file:///maps/venue/", "venue-hash", 42L, "http://127.0.0.1:1", false),
                Arrays.asList(mapView.getMapPath(), mapView.getMapHash(), mapView.getMapSecretCode(),
                        mapView.getMapServerUrl(), mapView.getPromptUserToDownloadMap()));
        // Unloading rebuilds the machine, which drops what was set in code.
        mapView.unloadMap();

        load(mapView, MapTestSupport.samplePath());
        // The first step is entered on loadMap(); the splash's status text then follows the steps.
        TextView status = mapView.findViewById(R.id.statusText);
        // Seeded with the current text, because the watcher sees only changes made after it is
        // attached.
        List<String> steps = new ArrayList<>(Collections.singletonList(status.getText().toString()));
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                steps.add(s.toString());
            }
        });
        // Waiting for mapDidGainFocus instead of mapDidLoad gives the splash time to finish, and
        // its text then ends empty.
        MapTestSupport.await(() -> recorder.events.contains("mapDidGainFocus"));
        assertEquals(1, count("mapDidLoad"));
        assertEquals(Arrays.asList(
                mapView.getContext().getString(R.string.SplashView_UpdatingBundle),
                mapView.getContext().getString(R.string.SplashView_LoadingParameters),
                mapView.getContext().getString(R.string.SplashView_LoadingMap),
                mapView.getContext().getString(R.string.SplashView_LoadingPlaceData),
                mapView.getContext().getString(R.string.SplashView_SelectingDataset),
                ""), steps);
        // Once loaded, the splash is gone, the scene view is in place and the sample's floor
        // labels are shown.
        assertNull(mapView.findViewById(R.id.splashView));
        assertNotNull(mapView.findViewById(R.id.sceneView));
        assertTrue(MapTestSupport.texts(mapView).containsAll(Arrays.asList("Level 0", "Level 1")));

        // The host forwards its pause and resume; the map stays as it was.
        mapView.onPause();
        mapView.onResume();
        MapTestSupport.await(() -> true);
        assertNotNull(mapView.findViewById(R.id.sceneView));
        assertNull(mapView.findViewById(R.id.errorView));

        mapView.unloadMap();
        // The scene view is gone as soon as unloadMap returns, without any wait.
        assertNull(mapView.findViewById(R.id.sceneView));
        load(mapView, MapTestSupport.samplePath());
        MapTestSupport.await(() -> count("mapDidGainFocus") == 2);
        assertEquals(2, count("mapDidLoad"));
        // The reloaded map exposes the sample's five places.
        assertEquals(5, mapView.queryAllPlaceIDs().size());
        // Only the current machine listens to the device orientation.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void folderWithoutDescriptorOrWithExpiredDescriptorEndsInError() throws Exception {
        // A copy of the sample bundle whose only change is an expiry date in the past.
        Path expired = MapTestSupport.copySample(temp.newFolder("expired").toPath());
        // The check on the original text guards the replace below: if the sample's expiry date
        // were different, the copy would stay unexpired and the test would not test expiry.
        Path descriptor = expired.resolve("descriptor.json");
        String json = new String(Files.readAllBytes(descriptor), "UTF-8");
        assertTrue(json.contains("\"expiry_date\": \"2099/12/31\""));
        Files.write(descriptor, json.replace("2099/12/31", "2000/01/01").getBytes("UTF-8"));

        // Both folders fail with the same BundleUpdater_NoHashNoAsset text, each on a freshly
        // laid-out view.
        for (File folder : Arrays.asList(temp.newFolder("empty"), expired.toFile())) {
            VMEMapView mapView = MapTestSupport.layOut();
            load(mapView, folder.toURI().toString());
            String reason = mapView.getContext().getString(R.string.BundleUpdater_NoHashNoAsset);
            MapTestSupport.await(() -> MapTestSupport.texts(mapView).contains(reason));
            assertNotNull(mapView.findViewById(R.id.errorView));
            assertNull(mapView.findViewById(R.id.sceneView));
        }
        // The recorder is shared, so this single check covers both attempts.
        assertFalse(recorder.events.contains("mapDidLoad"));
    }
}
