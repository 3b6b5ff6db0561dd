/*
 * Wraps one private SharedPreferences file in typed put and get pairs. Each call fetches the
 * preferences again from the given Context, so this class holds no state of its own. Writes use
 * apply(), which updates memory at once and saves to disk in the background: a get right after a
 * put sees the new value, but nothing reports whether the disk write succeeded. The string-set
 * pair copies the set both ways, because SharedPreferences forbids changing the set that
 * getStringSet returns.
 */
package io.alvarix.app.storage.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed get/put on the single preference file SPTag.SP_NAME.
 */
public class SPHelper {

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(SPTag.SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(final Context context, final String key, final String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(final Context context, final String key, final String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(final Context context, final String key, final int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(final Context context, final String key, final int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putLong(final Context context, final String key, final long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(final Context context, final String key, final long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * A copy is stored, so the caller may keep changing its set.
     */
    public static void putStringSet(final Context context, final String key, final Set<String> value) {
        // Putting a null set removes the key, as the SharedPreferences editor defines, so a later
        // getStringSet returns the caller's default.
        getPreferences(context).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    /**
     * Returns a new HashSet the caller may change and put back; defaultValue when nothing is stored.
     */
    public static Set<String> getStringSet(final Context context, final String key, final Set<String> defaultValue) {
        // A null default lets this code tell a stored set apart from the caller's default, which
        // is returned as given and is not copied.
        final Set<String> value = getPreferences(context).getStringSet(key, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }
}
