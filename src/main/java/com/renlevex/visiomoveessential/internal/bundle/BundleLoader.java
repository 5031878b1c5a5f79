/*
 * Loads a map bundle from an asset: or file: URI on background threads and delivers the results on
 * the main looper. requestDescriptor reads descriptor.json, either from inside a zipped asset or
 * from the directory path, then sets the state and notifies the listener. requestFiles works only
 * after a descriptor has loaded. For assets it extracts the zip into bundleKey and resolves
 * BundlePaths there; for file URIs it uses the URI path directly. mapDescriptor, bundlePaths and
 * failureReason are written by worker threads and read inside the posted runnables.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.contracts.MapBundle;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.internal.utils.FileUtils;
import com.renlevex.visiomoveessential.internal.utils.ZipExtractor;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.IOException;
import java.net.URI;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleLoader implements MapBundle{


    private static final String TAG = "VisioMoveEssential";

    /**
     * An "asset" or "file" URI; getMapId returns it as the map id.
     */
    private String assetUri;

    private Context context;

    private int version;

    /**
     * For assets, the directory the zip is extracted into. For file URIs it is overwritten with
     * the URI path, and getDirectory returns whichever value is current.
     */
    private String bundleKey;

    private BundlePaths bundlePaths;

    private BundleLoadListener listener;
    VMEMapDescriptor mapDescriptor;
    String errorMessage;

    BundleState state = BundleState.BUNDLE_NOT_READY;
    /**
     * Set only when opening the zipped asset fails, so other failures reach the listener with a
     * null reason.
     */
    private String failureReason;

    public BundleLoader(Context context, String assetUri, String bundleKey, int version) {
        this.assetUri = assetUri;
        this.context = context;
        this.version = version;
        this.bundleKey = bundleKey;
    }


    void loadDescriptor(){
        try {
            URI uri = new URI(assetUri);
            String content = "";
            if (uri.getScheme()!=null) {
                if (uri.getScheme().equals("asset")) {
                    try {
                        String inputFileName = uri.getAuthority() + uri.getPath();
                        AssetManager assetManager = this.context.getAssets();
                        ZipInputStream zip = new ZipInputStream(assetManager.open(inputFileName));
                        content = FileUtils.readZipEntry("descriptor.json", zip);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (uri.getScheme().equals("file")) {
                    content = FileUtils.readFile(uri.getPath() + "descriptor.json");
                }
            }
            try {
                mapDescriptor = new BundleDescriptorParser(new JSONObject(content)).findValidDescriptor();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * A URI without a scheme makes getScheme() null and the equals call throw; the outer catch
     * absorbs it and bundlePaths stays null.
     */
    private void loadBundleFiles() {
        try {
            URI uri = new URI(assetUri);
            if (uri.getScheme().equals("asset")) {
                try {
                    String inputFileName = uri.getAuthority() + uri.getPath();
                    AssetManager assetManager = this.context.getAssets();
                    ZipInputStream zip = new ZipInputStream(assetManager.open(inputFileName));
                    ZipExtractor.extract(zip, bundleKey);
                    bundlePaths = BundlePaths.fromDirectory(bundleKey, version);
                } catch (IOException e) {
                    failureReason = "No manifest available";
                }
            } else if (uri.getScheme().equals("file")) {
                // File bundles are used in place without extraction.
                bundleKey = uri.getPath();
                bundlePaths = BundlePaths.fromDirectory(bundleKey, version);
            }
        }
        catch (Exception e ) {
            e.printStackTrace();
        }
    }


    @Override
    public String getMapId() {
        return assetUri;
    }

    @Override
    public void requestDescriptor(final BundleListener listener) {
        // Each call starts its own worker thread; the descriptor is read off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadDescriptor();
                // Posting to the main looper makes the state change and the listener callback run
                // on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapDescriptor != null) {
                            state = BundleState.BUNDLE_READY;
                            listener.onBundleStateChanged(BundleLoader.this, "");
                        } else {
                            state = BundleState.BUNDLE_FAIL;
                            errorMessage = "Descriptor.json not found";
                            listener.onBundleStateChanged(BundleLoader.this, errorMessage);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void requestFiles(BundleLoadListener listener) {
        // Stored in a field so the posted runnable can reach it; a second call made before the
        // first finishes replaces it.
        this.listener = listener;
        // requestFiles only succeeds after requestDescriptor has loaded a descriptor. Otherwise it
        // fails synchronously.
        if (mapDescriptor != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    loadBundleFiles();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // A non-null bundlePaths is the only success signal; fromDirectory
                            // returns non-null even when files are missing.
                            if (bundlePaths != null) {
                                BundleLoader.this.listener.onBundleLoaded(BundleLoader.this, true, "");
                            } else {
                                BundleLoader.this.listener.onBundleLoaded(BundleLoader.this, false, failureReason);
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Without a descriptor, the failure is reported synchronously on the caller's thread,
            // using a string resource.
            listener.onBundleLoaded(this, false, context.getString(R.string.BundleUpdater_NoHashNoAsset));
        }
    }

    @Override
    public String getDirectory() {
        return bundleKey;
    }

    @Override
    public VMEMapDescriptor getDescriptor() {
        return mapDescriptor;
    }

    @Override
    public BundlePaths getBundlePaths() {
        return bundlePaths;
    }

    @Override
    public BundleState getState() {
        return state;
    }
}
