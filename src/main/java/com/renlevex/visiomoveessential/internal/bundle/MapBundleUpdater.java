/*
 * Fetches a map bundle's descriptor and then its zip archive over HTTP, and extracts the archive
 * into a local directory. requestDescriptor reads descriptor.json on a worker thread, keeps the
 * first valid map entry, and reports BUNDLE_READY or BUNDLE_FAIL to its listener on the main
 * thread. requestFiles then downloads the zip named by that descriptor, optionally after a confirm
 * dialog, and reports to the load listener on the main thread whether BundlePaths could be built.
 * Results and error texts pass from the worker threads to the UI callbacks through plain instance
 * fields.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.internal.contracts.MapBundle;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.utils.ZipExtractor;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * The MapBundleUpdater class is there to manage the download/update of a map bundle
 */
public class MapBundleUpdater implements MapBundle {

    private BundlePaths bundle;

    private boolean downloadMode;

    private String downloadError;
    private String connectionError;
    private String baseUrl;
    private String bundleName;
    private VMEMapDescriptor descriptor;
    private boolean confirmRequired;

    private Context context;
    private BundleListener readyCallback;
    private BundleLoadListener resultCallback;
    private String bundleDirectory;
    private BundleState state = BundleState.BUNDLE_NOT_READY;

    private static final String LOG_TAG = "VisioMoveEssential";

    /**
     * Create a new MapBundleUpdater instance
     * @param context the Android context for displaying dialogs
     * @param baseUrl the download root url
     * @param bundleName the name of the bundle on the server
     * @param assetName the local directory the bundle is extracted to
     * @param confirmRequired when true, the downloader will show the confirm dialog
     */
    public MapBundleUpdater(
        Context context,
        String baseUrl,
        String bundleName,
        String assetName,
        boolean confirmRequired
    ) {
        // With the default of false, the confirm dialog asks for an update unless
        // setDownloadMode(true) is called first.
        this.downloadMode = false;
        this.context = context;
        this.baseUrl = baseUrl;
        this.confirmRequired = confirmRequired;
        this.bundleName = bundleName;
        this.bundleDirectory = assetName;
    }

    /**
     * Helper function to get a timestamp
     * @return the number of seconds since the epoch
     */
    private String timestamp(){
        // This value is appended as a t query parameter, so each request URL changes from one
        // second to the next.
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

    private void startFetchDescriptor() {
        new Thread(new Runnable() {
            public void run() {
                // The notification runs after the fetch on the same worker thread, so the posted
                // UI runnable sees descriptor or connectionError already set.
                fetchDescriptor();
                notifyDescriptorFetched();
            }
        }).start();
    }

    private void fetchDescriptor () {
        try {
            if (this.bundleName != null && this.baseUrl != null) {
                // For base B and bundle N this builds B/N/descriptor.json?t=<seconds>;
                // File.separator is "/" on Android.
                String descriptorUrl = baseUrl + File.separator + bundleName + File.separator + "descriptor.json?t=" + timestamp();

                URL url = new URL(descriptorUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5000);
                con.connect();

                // An error status makes getInputStream throw, and the catch below turns that into
                // connectionError.
                con.getResponseCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder buffer = new StringBuilder();

                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }
                } finally {
                    // Cleanup
                    reader.close();
                    con.disconnect();
                }

                // Parse the retrieved descriptor and keep the first valid map
                BundleDescriptorParser parser;
                parser = new BundleDescriptorParser(new JSONObject(buffer.toString()));
                // The result is null when no map entry is valid, and notifyDescriptorFetched then
                // reports BUNDLE_FAIL.
                this.descriptor = parser.findValidDescriptor();
            }
        } catch (Exception e) {
            // Any failure (bad URL, timeout, I/O or malformed JSON) ends up here, and descriptor
            // keeps whatever value it had before.
            connectionError = "Exception occurred while fetching the map descriptor.\n" + e.getLocalizedMessage();
        }
    }

    private void notifyDescriptorFetched() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String description = "";
                if (descriptor != null) {
                    // The state is set before the listener is called, so a listener that calls
                    // getState sees the new value.
                    state = BundleState.BUNDLE_READY;
                    readyCallback.onBundleStateChanged(MapBundleUpdater.this, description);
                } else {
                    description = connectionError;
                    state = BundleState.BUNDLE_FAIL;
                    readyCallback.onBundleStateChanged(MapBundleUpdater.this, description);
                }
            }
        });
    }

    private void showConfirmDialog(){
        String message;

        if (downloadMode) {
            message = context.getString(R.string.BundleUpdater_DownloadConfirm);
        } else {
            message = context.getString(R.string.BundleUpdater_UpdateConfirm);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The dialog cannot be dismissed, so the user must pick OK (download) or Cancel (failure
        // report).
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(context.getString(R.string.BundleUpdater_DownloadMap));
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.Alert_Ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startDownload();
            }
        });

        alertDialogBuilder.setNegativeButton(context.getString(R.string.Alert_Cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                // Cancelling reports failure through resultCallback and leaves bundle unchanged.
                downloadError = "User refused to download the map";
                resultCallback.onBundleLoaded(MapBundleUpdater.this, false, downloadError);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadBundle();
                notifyDownloadFinished();
            }
        }).start();
    }

    private void notifyDownloadFinished() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message = "";
                // Success is judged only by bundle being non-null, which downloadBundle sets only
                // when both extraction and BundlePaths creation succeed.
                if (bundle != null) {
                    success = true;
                } else {
                    message = downloadError;
                }
                resultCallback.onBundleLoaded(MapBundleUpdater.this, success, message);
            }
        });
    }

    /**
     * Do the actual download of a map bundle
     */
    private void downloadBundle()
    {
        String bundleUrl;
        int status;

        try {
            HttpURLConnection con;
            // This needs the descriptor from requestDescriptor; if it is null, the
            // NullPointerException is caught below and becomes downloadError.
            bundleUrl = baseUrl + File.separator + bundleName + File.separator + descriptor.getZipFile() + "?t=" + timestamp();
            URL url = new URL(bundleUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.connect();
            status = con.getResponseCode();

            // Only a 200 response is extracted; any other status is reported with its code.
            if (status == HttpURLConnection.HTTP_OK) {
                try {
                    ZipExtractor.extract(new ZipInputStream(new BufferedInputStream(con.getInputStream())), bundleDirectory);
                    // BundlePaths is built from the freshly extracted directory, using the
                    // descriptor's secret code.
                    bundle = BundlePaths.fromDirectory(bundleDirectory, this.descriptor.getSecretCode());
                } catch (IOException e) {
                    // This IOException can come from either the zip extraction or the BundlePaths
                    // creation.
                    downloadError = "Download path is valid, but doesn't contain a valid map bundle";
                }
            } else {
                downloadError = "Could not download bundle.\nGot response code: " + con.getResponseCode();
            }

        } catch (Exception e) {
            downloadError = "Exception occurred while updating the map bundle.\n" + e.getLocalizedMessage();
        }
    }

    /*
     * public methods
     */

    @Override
    public String getMapId() {
        return bundleName;
    }

    @Override
    public void requestDescriptor(BundleListener listener) {
        // The listener is stored before the worker thread starts, because notifyDescriptorFetched
        // calls it.
        readyCallback = listener;
        startFetchDescriptor();
    }

    @Override
    public void requestFiles(BundleLoadListener listener) {
        resultCallback = listener;

        // Showing the AlertDialog needs a context able to show dialogs and a call on the main
        // thread; without confirmation the download starts at once.
        if (confirmRequired) {
            showConfirmDialog();
        } else {
            startDownload();
        }
    }

    /**
     * public method to set downloadMode prior to start the download process.
     * @param downloadMode boolean: true to ask for a download confirmation, false to ask for an update confirmation
     */
    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public String getDirectory() {
        return bundleDirectory;
    }

    @Override
    public VMEMapDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public BundlePaths getBundlePaths() {
        return bundle;
    }

    @Override
    public BundleState getState() {
        return state;
    }
}
