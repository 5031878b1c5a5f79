package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.bundle.BundleDirectory;
import com.renlevex.visiomoveessential.internal.bundle.BundleLoader;
import com.renlevex.visiomoveessential.internal.bundle.MapBundleUpdater;
import com.renlevex.visiomoveessential.internal.contracts.MapBundleFactory;
import com.renlevex.visiomoveessential.internal.contracts.MapBundle;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BundleFactory keeps where the map comes from (a bundle path, a map server with a map hash and
 * the secret code) and builds one bundle for each source that is set. Downloaded bundles are
 * unpacked into a cache directory named after the map hash, under the app's files directory.
 */
@Component
public class BundleFactory extends VgAfComponent implements MapBundleFactory {
    private String mapPath;
    private String mapHash;
    private String mapServerUrl;
    private int mapSecretCode;
    /**
     * Downloads prompt the user unless this is turned off.
     */
    private boolean promptUserToDownloadMap = true;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public BundleFactory(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    /**
     * Builds the bundles of every source that is set, in this order: the cached bundle of the map
     * hash, the bundle at the map path, then the map server's bundle of the map hash. On equal
     * timestamps the bundle selection keeps the earlier one, so a download only happens for a
     * newer map.
     */
    public LinkedList<MapBundle> createBundles() {
        // The order of the list matters: bundle selection keeps the earlier bundle when timestamps
        // are equal.
        LinkedList<MapBundle> bundles = new LinkedList<>();
        if (isSet(mapHash)) {
            VMEMapDescriptor cachedDescriptor = getCachedMapDescriptor(mapHash);
            // A hash with no cache directory gives a null descriptor and adds no cached bundle.
            if (cachedDescriptor != null) {
                // A cached bundle was downloaded, so it opens with its descriptor's secret code, as
                // on download.
                bundles.add(new BundleDirectory(getCacheDirectory(mapHash).getPath(), cachedDescriptor.getSecretCode(), mapHash));
            }
        }
        if (isSet(mapPath)) {
            // An asset bundle is extracted into a directory named after its path.
            String extractName = mapPath.replaceAll("[^A-Za-z0-9._-]", "_");
            bundles.add(new BundleLoader(mStateMachine.getContext(), mapPath, getCacheDirectory(extractName).getPath(), mapSecretCode));
        }
        // A download needs both the hash, which names its cache directory, and the server URL.
        if (isSet(mapHash) && isSet(mapServerUrl)) {
            // Unpacks into the same directory the cached bundle above is read from, so the next
            // call finds it there.
            bundles.add(new MapBundleUpdater(mStateMachine.getContext(), mapServerUrl, mapHash,
                    getCacheDirectory(mapHash).getPath(), promptUserToDownloadMap));
        }
        return bundles;
    }

    /**
     * Deletes the cached bundle of the given map hash.
     *
     * @throws FileNotFoundException when no bundle is cached for it
     */
    @Override
    public void deleteCachedMap(String mapHash) throws FileNotFoundException {
        // Only the hash's own directory under the files directory is affected.
        File directory = getCacheDirectory(mapHash);
        if (!directory.exists()) {
            throw new FileNotFoundException(directory.getPath());
        }
        delete(directory);
    }

    /**
     * The descriptor of the cached bundle of the given map hash, or null when none is cached.
     */
    @Override
    public VMEMapDescriptor getCachedMapDescriptor(String mapHash) {
        return new BundleDirectory(getCacheDirectory(mapHash).getPath(), 0, mapHash).getDescriptor();
    }

    @Override
    public String getMapHash() {
        return mapHash;
    }

    @Override
    public void setMapHash(String mapHash) {
        this.mapHash = mapHash;
    }

    @Override
    public String getMapPath() {
        return mapPath;
    }

    @Override
    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    @Override
    public String getMapServerUrl() {
        return mapServerUrl;
    }

    @Override
    public void setMapServerUrl(String mapServerUrl) {
        this.mapServerUrl = mapServerUrl;
    }

    @Override
    public int getMapSecretCode() {
        return mapSecretCode;
    }

    @Override
    public void setMapSecretCode(int mapSecretCode) {
        this.mapSecretCode = mapSecretCode;
    }

    @Override
    public boolean getPromptUserToDownloadMap() {
        return promptUserToDownloadMap;
    }

    @Override
    public void setPromptUserToDownloadMap(boolean promptUserToDownloadMap) {
        this.promptUserToDownloadMap = promptUserToDownloadMap;
    }

    private File getCacheDirectory(String name) {
        // The name is used as one child of the app's files directory.
        return new File(mStateMachine.getContext().getFilesDir(), name);
    }

    private static boolean isSet(String value) {
        // Null and empty both count as unset.
        return value != null && !value.isEmpty();
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are gone because a directory can only be deleted once it is
        // empty.
        file.delete();
    }
}
