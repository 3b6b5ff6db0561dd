package io.alvarix.app.misc.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads app strings and fills in named parameters. A parameter is written in the string as its
 * key in braces, for example "{search_query}".
 */
public class LocalizeStringUtils {

    public enum StringParam {
        OBJECT_TITLE("object_title"),
        SEARCH_QUERY("search_query"),
        SALE_OFF("sale_off");

        public final String key;

        StringParam(String key) {
            this.key = key;
        }

        public String placeholder() {
            return "{" + key + "}";
        }
    }

    /**
     * Parameter values in the order they were added; adding a parameter again replaces its value.
     */
    public static class StringParamData {
        private final LinkedHashMap<StringParam, String> params = new LinkedHashMap<>();

        public StringParamData add(StringParam param, String value) {
            params.put(param, value);
            return this;
        }

        public String apply(String text) {
            if (text == null) return null;
            for (Map.Entry<StringParam, String> entry : params.entrySet()) {
                text = text.replace(entry.getKey().placeholder(), entry.getValue() == null ? "" : entry.getValue());
            }
            return text;
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, StringParamData data) {
        String text = getString(context, resId);
        return data == null ? text : data.apply(text);
    }
}
