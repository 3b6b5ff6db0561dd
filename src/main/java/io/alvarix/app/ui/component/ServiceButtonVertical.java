package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Where the buttons of a service cell sit relative to its texts.
 */
public enum ServiceButtonVertical {
    BEFORE_TITLE("before_title"),
    BETWEEN_TITLE_AND_DESCRIPTION("between_title_and_description"),
    AFTER_DESCRIPTION("after_description"),
    AFTER_BOOKMARKS("after_bookmarks");

    public final String name;

    ServiceButtonVertical(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the string key; null, empty or unknown names return
     * defaultValue.
     */
    public static ServiceButtonVertical getByName(String name, ServiceButtonVertical defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (ServiceButtonVertical item : ServiceButtonVertical.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
