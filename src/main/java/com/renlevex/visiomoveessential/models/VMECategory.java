package com.renlevex.visiomoveessential.models;

import org.json.JSONObject;

/**
 * A category of places, as read from a json object with the keys "name" and "icon". A missing key
 * gives an empty value.
 */
public class VMECategory {
    private String id;
    private String name;
    private String icon;

    /** Constructs an instance of {@code VMECategory} from its ID and a json object */
    public VMECategory(final String id, final JSONObject json) {
        this.id = id;
        // Both optString calls fall back to "", so name and icon are never null when a key is
        // absent. The json itself must not be null.
        name = json.optString("name", "");
        icon = json.optString("icon", "");
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
