/*
 * Maps content placement names from style data to constants, each of which also carries a
 * bookmarkVertical flag.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum  ServiceContentType {

    LEFT("left", true),
    RIGHT("right", true),
    TOP("top", false),
    BOTTOM("bottom", false),
    HOVER("hover", false),
    FLIP("flip", false),
    ALT_ROWS_WITH_FIRST_LEFT("alt_left", true),
    ALT_ROWS_WITH_FIRST_RIGHT("alt_right", true),
    ALT_COLUMNS_WITH_FIRST_TOP("alt_top", false),
    ALT_COLUMNS_WITH_FIRST_BOTTOM("alt_bottom", false),
    OVERLAY("overlay", true);

    public String name;
    /**
     * True for LEFT, RIGHT, both alternating-row forms and OVERLAY, and false for the other six
     * constants.
     */
    public boolean bookmarkVertical;
    ServiceContentType(String name, boolean bookmarkVertical) {
        this.name = name;
        this.bookmarkVertical = bookmarkVertical;
    }

    /**
     * Compares against the token field, not Enum.name(), so "alt_left" matches
     * ALT_ROWS_WITH_FIRST_LEFT while "ALT_ROWS_WITH_FIRST_LEFT" falls back to defaultValue; a null
     * or empty name also returns the default.
     */
    public static ServiceContentType getByName(String name, ServiceContentType defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        ServiceContentType[] values = ServiceContentType.values();
        if (values == null || values.length <= 0) {
            return defaultValue;
        }
        for (ServiceContentType item : values) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }

}
