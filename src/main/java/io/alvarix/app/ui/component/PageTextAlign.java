package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Horizontal text alignment of a style.
 */
public enum PageTextAlign {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right"),
    JUSTIFY("justify");

    public final String name;

    PageTextAlign(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the string key; null, empty or unknown names return
     * defaultValue.
     */
    public static PageTextAlign getByName(String name, PageTextAlign defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (PageTextAlign item : PageTextAlign.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
