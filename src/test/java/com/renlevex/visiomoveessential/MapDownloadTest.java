/*
 * Covers downloading map bundles from a local MapServer. On a first load with the prompt on, the
 * user is asked to confirm, then the bundle is downloaded and its descriptor cached. A matching
 * descriptor reuses the cache without a dialog, while a newer one asks to update. An unknown hash
 * or an expired descriptor ends on the error text. A new server is created before each test and
 * stopped after it, and dialogs are found through Robolectric's latest alert dialog.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {
    private MapServer server;

    @Before
    public void startServer() throws Exception {
        server = new MapServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Waits for the download dialog, checks its message and accepts it. */
    private static void accept(String message) {
        MapTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firstLoadAsksDownloadsCachesAndDeletes() throws Exception {
        server.publish("sample-bundle", MapServer.sampleDescriptor());
        MapTestSupport.Recorder recorder = new MapTestSupport.Recorder();
        VMEMapView mapView = server.load("sample-bundle", true, recorder);
        MapTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Nothing is cached while the dialog is still waiting for an answer.
        assertNull(mapView.getCachedMapDescriptor("sample-bundle"));
        accept(mapView.getContext().getString(R.string.BundleUpdater_DownloadConfirm));
        MapTestSupport.await(() -> recorder.events.contains("mapDidLoad"));
        assertTrue(mapView.queryAllPlaceIDs().contains("cafe"));

        // The cached descriptor matches the published sample: name, timestamp 1700000000, secret
        // code 1234, zip file name and expiry date.
        VMEMapDescriptor cached = mapView.getCachedMapDescriptor("sample-bundle");
        assertEquals("sample-bundle", cached.getName());
        assertEquals(1700000000L, cached.getTimestamp());
        assertEquals(1234, cached.getSecretCode());
        assertEquals("sample-bundle.zip", cached.getZipFile());
        assertEquals("2099/12/31", cached.getExpiryDate());

        // After deleteCachedMap, getCachedMapDescriptor answers null straight away.
        mapView.deleteCachedMap("sample-bundle");
        assertNull(mapView.getCachedMapDescriptor("sample-bundle"));
    }

    @Test
    public void cachedMapIsReusedWhenSameAndReplacedWhenNewer() throws Exception {
        server.publish("sample-bundle", MapServer.sampleDescriptor());
        MapTestSupport.Recorder first = new MapTestSupport.Recorder();
        // The first load, with the prompt off, fills the cache.
        server.load("sample-bundle", false, first);
        MapTestSupport.await(() -> first.events.contains("mapDidLoad"));

        MapTestSupport.Recorder same = new MapTestSupport.Recorder();
        // The prompt is on, yet no dialog appears, because the cached descriptor matches the
        // published one.
        server.load("sample-bundle", true, same);
        MapTestSupport.await(() -> same.events.contains("mapDidLoad"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Republishing with timestamp 1800000000, above the cached 1700000000, makes the next load
        // ask for an update, after which the cache holds the new timestamp.
        server.publish("sample-bundle", MapServer.sampleDescriptor("timestamp", 1800000000L));
        MapTestSupport.Recorder newer = new MapTestSupport.Recorder();
        VMEMapView mapView = server.load("sample-bundle", true, newer);
        accept(mapView.getContext().getString(R.string.BundleUpdater_UpdateConfirm));
        MapTestSupport.await(() -> newer.events.contains("mapDidLoad"));
        assertEquals(1800000000L, mapView.getCachedMapDescriptor("sample-bundle").getTimestamp());
    }

    @Test
    public void unknownHashAndExpiredMapEndInError() throws Exception {
        // Only expired is published, with an expiry date in the past; unknown has no descriptor on
        // the server. Both end on the NoHashNoAsset text and leave nothing cached.
        server.publish("expired", MapServer.sampleDescriptor("expiry_date", "2000/01/01"));
        for (String hash : new String[] {"unknown", "expired"}) {
            VMEMapView mapView = server.load(hash, false, new MapTestSupport.Recorder());
            String text = mapView.getContext().getString(R.string.BundleUpdater_NoHashNoAsset);
            MapTestSupport.await(() -> MapTestSupport.texts(mapView).contains(text));
            assertNull(mapView.getCachedMapDescriptor(hash));
        }
    }
}
