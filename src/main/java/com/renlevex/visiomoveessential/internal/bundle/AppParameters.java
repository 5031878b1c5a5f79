package com.renlevex.visiomoveessential.internal.bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application parameters of a map bundle, read from its vg_app_params.json. Each group is the
 * object of the same name in the file; a missing group, key or file gives the default shown:
 * <pre>
 * {
 *   "navigation":       {"enabled": true},
 *   "compass":          {"enabled": true},
 *   "compassOptions":   {"enabled": true},
 *   "locationTracker":  {"enabled": true},
 *   "locatePlace":      {"enabled": true},
 *   "pitchOptions":     {"defaultPitch": -55},
 *   "cameraSettings":   {"pitch": -55},
 *   "viewModeSettings": {"enabled": true, "threshold": 0},
 *   "guidance":         {"style": 1.0},
 *   "routing":          {"setupEnabled": true, "rerouteDistance": 10},
 *   "options":          {"headingDisabled": false},
 *   "settings":         {"enabled": false, "trackCamera": false, "trackEvents": false,
 *                        "trackLocation": false, "trackedPlaceIds": []}
 * }
 * </pre>
 */
public class AppParameters {

    /**
     * A feature that can be switched off.
     */
    public static class Option {
        public boolean enabled;

        /**
         * A missing or non-boolean "enabled" value leaves the feature on.
         */
        Option(JSONObject json) {
            enabled = json.optBoolean("enabled", true);
        }
    }

    public static class PitchOptions {
        /**
         * Pitch, in degrees, that a camera reset returns to.
         */
        public double defaultPitch;

        PitchOptions(JSONObject json) {
            // Defaults to -55, the same default as CameraSettings.pitch.
            defaultPitch = json.optDouble("defaultPitch", -55.0);
        }
    }

    public static class CameraSettings {
        /**
         * Pitch, in degrees, at which buildings are framed.
         */
        public double pitch;

        CameraSettings(JSONObject json) {
            pitch = json.optDouble("pitch", -55.0);
        }
    }

    public static class ViewModeSettings {
        /**
         * Whether the view switches between the global and the floor view as the camera zooms.
         */
        public boolean enabled;
        /**
         * Camera distance at which the view switches; 0 computes it from the building sizes.
         */
        public double threshold;

        ViewModeSettings(JSONObject json) {
            enabled = json.optBoolean("enabled", true);
            // Defaults to 0, so the switching distance is computed from the building sizes.
            threshold = json.optDouble("threshold", 0.0);
        }
    }

    public static class Guidance {
        /**
         * Scale of the route maneuver markers.
         */
        public double style;

        Guidance(JSONObject json) {
            style = json.optDouble("style", 1.0);
        }
    }

    public static class Routing {
        /**
         * Whether the route setup button is shown.
         */
        public boolean setupEnabled;
        /**
         * Distance from the route, in metres, beyond which a new route is computed; 0 turns
         * rerouting off.
         */
        public double rerouteDistance;

        Routing(JSONObject json) {
            setupEnabled = json.optBoolean("setupEnabled", true);
            rerouteDistance = json.optDouble("rerouteDistance", 10.0);
        }
    }

    public static class Options {
        /**
         * When true the location marker shows no compass heading.
         */
        public boolean headingDisabled;

        Options(JSONObject json) {
            headingDisabled = json.optBoolean("headingDisabled", false);
        }
    }

    /**
     * The navigation (instruction) view.
     */
    public Option navigation;
    /**
     * The compass button.
     */
    public Option compass;
    /**
     * Whether the compass heading turns the camera.
     */
    public Option compassOptions;
    /**
     * The location tracking button.
     */
    public Option locationTracker;
    /**
     * The place search button.
     */
    public Option locatePlace;
    public PitchOptions pitchOptions;
    public CameraSettings cameraSettings;
    public ViewModeSettings viewModeSettings;
    public Guidance guidance;
    public Routing routing;
    public Options options;
    /**
     * Statistics settings.
     */
    public Settings settings;

    /**
     * @param json the content of vg_app_params.json, or null when the bundle has none
     */
    public AppParameters(JSONObject json) {
        // Without the file every group reads as empty, so each value takes the default listed
        // above.
        JSONObject root = json != null ? json : new JSONObject();
        navigation = new Option(group(root, "navigation"));
        compass = new Option(group(root, "compass"));
        compassOptions = new Option(group(root, "compassOptions"));
        locationTracker = new Option(group(root, "locationTracker"));
        locatePlace = new Option(group(root, "locatePlace"));
        pitchOptions = new PitchOptions(group(root, "pitchOptions"));
        cameraSettings = new CameraSettings(group(root, "cameraSettings"));
        viewModeSettings = new ViewModeSettings(group(root, "viewModeSettings"));
        guidance = new Guidance(group(root, "guidance"));
        routing = new Routing(group(root, "routing"));
        options = new Options(group(root, "options"));
        settings = readSettings(group(root, "settings"));
    }

    /**
     * A missing group, or one that is not an object, reads as empty rather than failing, so each
     * of its keys takes its default.
     */
    private static JSONObject group(JSONObject root, String name) {
        JSONObject group = root.optJSONObject(name);
        return group != null ? group : new JSONObject();
    }

    private static Settings readSettings(JSONObject json) {
        Settings result = new Settings();
        // Statistics stay off unless the file turns each switch on.
        result.enabled = json.optBoolean("enabled", false);
        result.trackCamera = json.optBoolean("trackCamera", false);
        result.trackEvents = json.optBoolean("trackEvents", false);
        result.trackLocation = json.optBoolean("trackLocation", false);
        JSONArray placeIds = json.optJSONArray("trackedPlaceIds");
        // Only set when the key holds an array; otherwise trackedPlaceIds keeps whatever a new
        // Settings gives it.
        if (placeIds != null) {
            result.trackedPlaceIds = new String[placeIds.length()];
            for (int i = 0; i < placeIds.length(); i++) {
                // The array keeps its length, and each item, numbers included, becomes text, so
                // positions match the file.
                result.trackedPlaceIds[i] = placeIds.optString(i);
            }
        }
        return result;
    }
}
