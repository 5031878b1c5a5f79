/*
 * Wraps a bundle that is already unpacked in a directory. The constructor tries to parse
 * descriptor.json immediately. requestDescriptor retries while the state is still NOT_READY, then
 * reports READY or FAIL to the listener. requestFiles resolves the bundle's file paths only once a
 * descriptor exists. The state field is shared by the constructor, getDescriptor and both request
 * calls.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.internal.contracts.MapBundle;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.internal.utils.FileUtils;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MapBundle for a bundle that is already unpacked in a directory. Everything runs synchronously
 * and listeners are called on the caller's thread.
 */
public class BundleDirectory implements MapBundle {

    private String name;
    private int version;
    private BundlePaths paths;
    private VMEMapDescriptor mapDescriptor;
    /**
     * Starts NOT_READY. loadDescriptor moves it to READY, and requestDescriptor can set FAIL,
     * after which getDescriptor no longer retries.
     */
    private BundleState state= BundleState.BUNDLE_NOT_READY;



    private String directory;

    public BundleDirectory(String directory, int version, String name) {
        this.directory = directory;
        this.version = version;
        this.name = name;
        loadDescriptor();
    }

    /**
     * State becomes READY once the JSON parses, even if findValidDescriptor finds no valid
     * descriptor; requestDescriptor then corrects it to FAIL. On a JSONException the state is left
     * unchanged, so a later call retries.
     */
    private void loadDescriptor() {
        File f = new File(directory);
        File d = FileUtils.findFile(f, "descriptor.json");
        if (d != null && d.exists()) {
            String content = FileUtils.readFile(d.getPath());
            try {
                mapDescriptor = new BundleDescriptorParser(new JSONObject(content)).findValidDescriptor();
                state = (BundleState.BUNDLE_READY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getMapId() {
        // The map id is the name passed to the constructor, not the directory path.
        return name;
    }

    @Override
    public void requestDescriptor(BundleListener listener) {
        // An empty error string signals success to the listener.
        String error = "";
        if (state == BundleState.BUNDLE_NOT_READY) {
            loadDescriptor();
        }
        if (mapDescriptor != null) {
            state = BundleState.BUNDLE_READY;
        } else {
            state = BundleState.BUNDLE_FAIL;
            error = "Descriptor.json not found";
        }
        // The listener is called exactly once, on the caller's thread, before this method returns.
        listener.onBundleStateChanged(this, error);
    }

    @Override
    public void requestFiles(BundleLoadListener listener) {
        String error = "";
        boolean processed = false;
        if (mapDescriptor != null) {
            // Paths are resolved only after a descriptor exists, and getBundlePaths returns null
            // until then.
            paths = BundlePaths.fromDirectory(directory, version);
            processed = true;
        } else {
            error = "No manifest available";
        }
        listener.onBundleLoaded(this, processed, error);
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public VMEMapDescriptor getDescriptor() {
        // Loading is retried only in the NOT_READY state; a FAIL result is returned as null
        // without another read.
        if (state == BundleState.BUNDLE_NOT_READY) {
            loadDescriptor();
        }
        return mapDescriptor;
    }

    @Override
    public BundlePaths getBundlePaths() {
        return paths;
    }

    @Override
    public BundleState getState(){
        return state;
    }

}
