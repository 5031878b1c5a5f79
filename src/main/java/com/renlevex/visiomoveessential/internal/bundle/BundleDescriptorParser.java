package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleDescriptorParser {

    private JSONArray mapArray;
    private String version;

    /**
     * Reads the map list and the version from a parsed JSON object
     * @param json the parsed JSON object
     */
    public BundleDescriptorParser(JSONObject json) {
        // If "maps" is missing or not an array, the version is never read and both fields stay
        // null, so both finders return null.
        try {
            mapArray = json.getJSONArray("maps");
            version = json.getString("version");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Find the first valid descriptor
     * @return a VMEMapDescriptor if found, null otherwise
     */
    public VMEMapDescriptor findValidDescriptor() {
        if (mapArray != null) {
            for (int i = 0; i < mapArray.length(); i++) {
                try {
                    // An entry that is not a JSON object throws, is logged and skipped, and the
                    // scan goes on with the next index.
                    JSONObject jsonObject = mapArray.getJSONObject(i);
                    if (jsonObject != null) {
                        VMEMapDescriptor descriptor = new VMEMapDescriptor(jsonObject);
                        if (descriptor.isValid()) {
                            return descriptor;
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first readable descriptor, whether valid or not
     * @return a VMEMapDescriptor if found, null otherwise
     */
    public VMEMapDescriptor firstDescriptor() {
        if (mapArray != null) {
            for (int i = 0; i < mapArray.length(); i++) {
                try {
                    JSONObject jsonObject = mapArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // Unlike findValidDescriptor, this returns the first object entry without
                        // calling isValid.
                        return new VMEMapDescriptor(jsonObject);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
