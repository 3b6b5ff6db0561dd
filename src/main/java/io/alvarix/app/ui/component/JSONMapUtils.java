package io.alvarix.app.ui.component;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Null-safe readers over maps converted from JSON. In the converted form every JSON object and
 * every JSON array is a LinkedHashMap (an array's keys are "0", "1", ... in order), whole numbers
 * are Integer (Long when they do not fit), other numbers Double, and JSON null is null.
 */
public class JSONMapUtils {

    private JSONMapUtils() {
    }

    /**
     * Converts JSON text (an object or an array) into a map; null when the text is empty or not
     * valid JSON of those kinds.
     */
    public static LinkedHashMap<String, Object> getMapObject(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) return toMap((JSONObject) value);
            if (value instanceof JSONArray) return toMap((JSONArray) value);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public static LinkedHashMap<String, Object> toMap(JSONObject object) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(object.opt(key)));
        }
        return map;
    }

    public static LinkedHashMap<String, Object> toMap(JSONArray array) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (int i = 0, n = array.length(); i < n; i++) {
            map.put(String.valueOf(i), convert(array.opt(i)));
        }
        return map;
    }

    private static Object convert(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toMap((JSONArray) value);
        if (value instanceof Number && !(value instanceof Integer)) {
            Number number = (Number) value;
            double d = number.doubleValue();
            if (value instanceof Long || value instanceof java.math.BigInteger || d == Math.rint(d) && !Double.isInfinite(d)) {
                long l = number.longValue();
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return (int) l;
                return l;
            }
            return d;
        }
        return value;
    }

    /**
     * The nested map under key, or null when map is null or the value is not a map.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        if (map == null) return null;
        Object value = map.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    public static String getString(Map<String, Object> map, String key) {
        return getString(map, key, "");
    }

    /**
     * Non-string values are returned as text (12 gives "12"); a missing key or null value gives
     * defaultValue.
     */
    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        if (map == null) return defaultValue;
        Object value = map.get(key);
        if (value == null) return defaultValue;
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public static int getInt(Map<String, Object> map, String key) {
        return getInt(map, key, 0);
    }

    /**
     * Numbers are truncated to int, numeric strings are parsed, true/false give 1/0; anything
     * else gives defaultValue.
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        if (map == null) return defaultValue;
        Object value = map.get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static float getFloat(Map<String, Object> map, String key) {
        return getFloat(map, key, 0f);
    }

    public static float getFloat(Map<String, Object> map, String key, float defaultValue) {
        if (map == null) return defaultValue;
        Object value = map.get(key);
        if (value instanceof Number) return ((Number) value).floatValue();
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The map's non-null values as text, in iteration order; null for a null map.
     */
    public static ArrayList<String> getValuesAsString(Map<String, Object> map) {
        if (map == null) return null;
        ArrayList<String> values = new ArrayList<>(map.size());
        for (Object value : map.values()) {
            if (value != null) values.add(String.valueOf(value));
        }
        return values;
    }
}
