package com.renlevex.visiomoveessential.internal.bundle;

/**
 * One line of the route instruction list: its text and the drawable of its maneuver icon.
 */
public class RouteInstruction {
    public final String label;
    /**
     * Android drawable resource id of the maneuver icon.
     */
    public final int iconId;

    public RouteInstruction(String label, int iconId) {
        this.label = label;
        this.iconId = iconId;
    }
}
