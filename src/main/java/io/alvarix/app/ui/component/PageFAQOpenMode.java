package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Which FAQ questions start expanded.
 */
public enum PageFAQOpenMode {
    NONE("none"),
    FIRST("first"),
    ALL("all");

    public final String name;

    PageFAQOpenMode(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the string key; null, empty or unknown names return
     * defaultValue.
     */
    public static PageFAQOpenMode getByName(String name, PageFAQOpenMode defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (PageFAQOpenMode item : PageFAQOpenMode.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
