package io.alvarix.app.ui.component;

import android.text.TextUtils;

/**
 * Scroll direction of a section list or grid.
 */
public enum PageScrollDirection {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    public final String name;

    PageScrollDirection(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the string key; null, empty or unknown names return
     * defaultValue.
     */
    public static PageScrollDirection getByName(String name, PageScrollDirection defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        for (PageScrollDirection item : PageScrollDirection.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }
}
