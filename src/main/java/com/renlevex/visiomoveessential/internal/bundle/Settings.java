package com.renlevex.visiomoveessential.internal.bundle;

/**
 * Statistics settings: whether usage messages are sent, and which kinds. A new instance sends
 * nothing.
 */
public class Settings {
    /**
     * Master switch: no message at all is sent while false.
     */
    public boolean enabled;
    /**
     * Send the camera position.
     */
    public boolean trackCamera;
    /**
     * Send the place selections and route requests.
     */
    public boolean trackEvents;
    /**
     * Send the user location.
     */
    public boolean trackLocation;
    /**
     * Places whose visibility and proximity are reported.
     */
    public String[] trackedPlaceIds = new String[0];

    /**
     * All flags start false and trackedPlaceIds starts as an empty array, not null.
     */
    public Settings() {
    }
}
