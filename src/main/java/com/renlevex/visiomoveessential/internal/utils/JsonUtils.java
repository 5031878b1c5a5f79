package com.renlevex.visiomoveessential.internal.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Reads JSON objects from raw resources and files, and merges them. The readers give null
 * instead of failing.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * @return the JSON object held by the raw resource, or null if it is missing or is not one
     */
    public static JSONObject loadJsonResource(Context context, int resourceId) {
        // try-with-resources closes the stream even when the parse fails.
        try (InputStream input = context.getResources().openRawResource(resourceId)) {
            return new JSONObject(readText(input));
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            Log.e(TAG, "Cannot read the JSON resource " + resourceId, e);
            return null;
        }
    }

    /**
     * @return the JSON object held by the file, or null if it is missing, unreadable or is not one
     */
    public static JSONObject readJsonObject(String path) {
        try (InputStream input = new FileInputStream(path)) {
            return new JSONObject(readText(input));
        } catch (IOException | JSONException e) {
            // Unlike the resource reader, this reader does not log its failures.
            return null;
        }
    }

    /**
     * Merges two objects into a new one, leaving both unchanged: the members of overrides replace
     * those of base, except that two objects under one key are merged in the same way, and that an
     * empty string or array keeps the value of base.
     */
    public static JSONObject merge(JSONObject base, JSONObject overrides) throws JSONException {
        // The inputs stay unchanged, but nested values from base that are not merged are the same
        // instances, so changing them in the result also changes base.
        JSONObject merged = new JSONObject();
        for (Iterator<String> keys = base.keys(); keys.hasNext(); ) {
            String key = keys.next();
            merged.put(key, base.get(key));
        }
        for (Iterator<String> keys = overrides.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = overrides.get(key);
            // opt gives null when base lacks the key, so the recursion and the empty-value rule
            // apply only to keys that base has.
            Object baseValue = merged.opt(key);
            if (baseValue instanceof JSONObject && value instanceof JSONObject) {
                // Nested objects merge recursively. For example, {"a":{"x":1,"y":2}} with
                // {"a":{"y":3}} gives {"a":{"x":1,"y":3}}.
                value = merge((JSONObject) baseValue, (JSONObject) value);
            } else if (baseValue != null && ("".equals(value)
                    || value instanceof JSONArray && ((JSONArray) value).length() == 0)) {
                // An empty override keeps base's value only when base has the key. Otherwise the
                // empty value is added.
                continue;
            }
            // Any other value, including JSON null or a value of a different type, replaces
            // base's.
            merged.put(key, value);
        }
        return merged;
    }

    private static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        // Decoding happens once at the end, so multi-byte characters split across buffer reads
        // stay intact.
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
}
