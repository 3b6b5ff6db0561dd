package io.alvarix.app.api.json;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Null-safe readers over org.json. A null parent, a missing key, JSON null or a value of the wrong
 * kind gives the default: "" for strings, 0 for numbers, false for booleans, null for objects and
 * arrays. Nothing here throws.
 */
public class JSONReader {

    private JSONReader() {
    }

    /**
     * Parses JSON text; null when the text is empty or is not a JSON object.
     */
    public static JSONObject getJSONObject(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Parses JSON text; null when the text is empty or is not a JSON array.
     */
    public static JSONArray getJSONArray(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof JSONArray ? (JSONArray) value : null;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A string value holding an encoded object is parsed too.
     */
    public static JSONObject getJSONObject(JSONObject parent, String key) {
        return toJSONObject(get(parent, key));
    }

    public static JSONObject getJSONObject(JSONObject parent, String key, JSONObject defaultValue) {
        JSONObject object = getJSONObject(parent, key);
        return object == null ? defaultValue : object;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return toJSONObject(get(array, index));
    }

    /**
     * A string value holding an encoded array is parsed too.
     */
    public static JSONArray getJSONArray(JSONObject parent, String key) {
        return toJSONArray(get(parent, key));
    }

    public static JSONArray getJSONArray(JSONArray array, int index) {
        return toJSONArray(get(array, index));
    }

    public static String getString(JSONObject parent, String key) {
        return getString(parent, key, "");
    }

    /**
     * Non-string values are returned as their JSON text, e.g. 12 gives "12" and an object gives
     * its encoded form.
     */
    public static String getString(JSONObject parent, String key, String defaultValue) {
        return toString(get(parent, key), defaultValue);
    }

    public static String getString(JSONArray array, int index) {
        return toString(get(array, index), "");
    }

    public static int getInt(JSONObject parent, String key) {
        return getInt(parent, key, 0);
    }

    /**
     * Numbers are truncated to int; numeric strings ("12", "12.0") are parsed; true/false give
     * 1/0.
     */
    public static int getInt(JSONObject parent, String key, int defaultValue) {
        Object value = get(parent, key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof String) {
            Double d = parseDouble((String) value);
            if (d != null) return d.intValue();
        }
        return defaultValue;
    }

    public static long getLong(JSONObject parent, String key) {
        return getLong(parent, key, 0L);
    }

    public static long getLong(JSONObject parent, String key, long defaultValue) {
        Object value = get(parent, key);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1L : 0L;
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                Double d = parseDouble(s);
                if (d != null) return d.longValue();
            }
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject parent, String key) {
        return getDouble(parent, key, 0d);
    }

    public static double getDouble(JSONObject parent, String key, double defaultValue) {
        Object value = get(parent, key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            Double d = parseDouble((String) value);
            if (d != null) return d;
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject parent, String key) {
        return getBoolean(parent, key, false);
    }

    /**
     * Accepts true/false, numbers (non-zero is true) and the strings "true"/"false"/"1"/"0" in
     * any case; anything else gives defaultValue.
     */
    public static boolean getBoolean(JSONObject parent, String key, boolean defaultValue) {
        Object value = get(parent, key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        }
        return defaultValue;
    }

    /**
     * The raw value, with JSON null mapped to null.
     */
    private static Object get(JSONObject parent, String key) {
        if (parent == null || key == null) return null;
        Object value = parent.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    private static Object get(JSONArray array, int index) {
        if (array == null) return null;
        Object value = array.opt(index);
        return value == JSONObject.NULL ? null : value;
    }

    private static JSONObject toJSONObject(Object value) {
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof String) return getJSONObject((String) value);
        return null;
    }

    private static JSONArray toJSONArray(Object value) {
        if (value instanceof JSONArray) return (JSONArray) value;
        if (value instanceof String) return getJSONArray((String) value);
        return null;
    }

    private static String toString(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        if (value instanceof String) return (String) value;
        return value.toString();
    }

    private static Double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
