/*
 * Holds the version of an unpacked bundle and the absolute paths of its known files. fromDirectory
 * locates each file under a folder through FileUtils and uses an empty string for any file that is
 * not found. saveToPreferences and loadFromPreferences store and restore the six values in the
 * private "vgmb" SharedPreferences, under keys made from a title plus a fixed suffix.
 * clearPreferences removes the same keys.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlevex.visiomoveessential.internal.utils.FileUtils;

import java.io.File;

public class BundlePaths {

    private String configPath;
    private int version;
    private String layoutPath;
    private String localizedPath;
    private String paramsPath;
    private String themePath;


    public BundlePaths(String configPath, int version, String layoutPath, String localizedPath, String parametersPath, String themePath) {
        this.configPath = configPath;
        this.version = version;
        this.layoutPath = layoutPath;
        this.localizedPath = localizedPath;
        this.paramsPath = parametersPath;
        this.themePath = themePath;
    }

    /**
     * No field is ever null here; a missing file gives "", so a folder without vg_app_theme.json
     * yields themePath "".
     */
    public static BundlePaths fromDirectory(String inDirectory, int version) {
        File bundleFolder = new File(inDirectory);
        File configFile = FileUtils.findFile(bundleFolder, "vg_config.xml");
        String configPath = configFile != null ? configFile.getAbsolutePath() : "";
        File layoutFile = FileUtils.findFile(bundleFolder, "vg_venue_layout.json");
        String layoutPath = layoutFile != null ? layoutFile.getAbsolutePath() : "";
        File localizedFolder = FileUtils.findDirectory(bundleFolder, "resources");
        String localizedPath = localizedFolder != null ? localizedFolder.getAbsolutePath() : "";
        File parametersFile = FileUtils.findFile(bundleFolder, "vg_app_params.json");
        String parametersPath = parametersFile != null ? parametersFile.getAbsolutePath() : "";
        File themeFile = FileUtils.findFile(bundleFolder, "vg_app_theme.json");
        String themePath = themeFile != null ? themeFile.getAbsolutePath() : "";
        return new BundlePaths(configPath,
                             version,
                             layoutPath,
                             localizedPath,
                             parametersPath,
                             themePath);
    }

    public static BundlePaths loadFromPreferences(Context context, String title) {
        SharedPreferences sharedPreferences = context.getSharedPreferences ("vgmb", Context.MODE_PRIVATE);
        // An unknown title yields version 0 and empty paths rather than null, so callers must
        // check for "" to detect an absent entry.
        int version = sharedPreferences.getInt(title, 0);
        // Keys are the title plus a suffix, for example title "paris" gives "parisconfig" and
        // "parislayout".
        String configPath = sharedPreferences.getString(title+"config", "");
        String layoutPath = sharedPreferences.getString(title+"layout", "");
        String localizedPath = sharedPreferences.getString(title+"localized", "");
        String parametersPath = sharedPreferences.getString(title+"params", "");
        String themePath = sharedPreferences.getString(title+"theme", "");
        return new BundlePaths(configPath, version, layoutPath, localizedPath, parametersPath, themePath);
    }

    public static void clearPreferences(Context context, String title) {
        SharedPreferences sharedPreferences = context.getSharedPreferences ("vgmb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the same six keys saveToPreferences writes; apply() writes asynchronously.
        editor.remove(title);
        editor.remove(title+"config");
        editor.remove(title+"layout");
        editor.remove(title+"localized");
        editor.remove(title+"params");
        editor.remove(title+"theme");
        editor.apply();
    }

    public String getConfigPath() {
        return configPath;
    }

    public void saveToPreferences(Context context, String title) {
        // Only null config or layout paths prevent saving; empty strings from fromDirectory are
        // still saved.
        if (configPath != null && layoutPath != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences ("vgmb", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The version is stored under the bare title key.
            editor.putInt(title, version);
            editor.putString(title+"config", configPath);
            editor.putString(title+"layout", layoutPath);
            editor.putString(title+"localized", localizedPath);
            editor.putString(title+"params", paramsPath);
            editor.putString(title+"theme", themePath);
            editor.apply();
        }
    }

    public int getVersion() {
        return version;
    }
    public String getLayoutPath() {
        return layoutPath;
    }
    public String getLocalizedPath() {
        return localizedPath;
    }
    public String getParamsPath() {
        return paramsPath;
    }
    public String getThemePath() {
        return themePath;
    }
}
