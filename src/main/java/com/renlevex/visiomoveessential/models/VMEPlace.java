package com.renlevex.visiomoveessential.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of the map, as read from a json object with the keys "name", "icon", "description"
 * (html) and "categories" (an array of category IDs). A missing key gives an empty value.
 */
public class VMEPlace {
    private String id;
    /**
     * These defaults give a place with only its ID when the json is null.
     */
    private String name = "";
    private String icon = "";
    private String htmlDescription = "";
    private List<String> categories = new ArrayList<>();

    /** Constructs an instance of {@code VMEPlace} from its ID and a json object */
    public VMEPlace(final String id, final JSONObject json) throws JSONException {
        this.id = id;
        if (null != json) {
            name = json.optString("name", "");
            icon = json.optString("icon", "");
            htmlDescription = json.optString("description", "");
            // An absent or non-array "categories" key leaves the list empty.
            final JSONArray categoryIDs = json.optJSONArray("categories");
            if (null != categoryIDs) {
                for (int i = 0; i < categoryIDs.length(); i++) {
                    // If getString throws JSONException, it leaves the constructor and no place is
                    // built.
                    categories.add(categoryIDs.getString(i));
                }
            }
        }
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

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public List<String> getCategories() {
        // Returns the internal list, so a caller's change alters this place.
        return categories;
    }
}
