/*
 * Four corner positions for an icon, parsed from lower-case strings such as "top_left".
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public enum IconAlignment {
    TOP_LEFT ("top_left"),
    TOP_RIGHT ("top_right"),
    BOTTOM_LEFT ("bottom_left"),
    BOTTOM_RIGHT ("bottom_right");

    private String name;

    IconAlignment(String name) {
        this.name = name;
    }

    /**
     * Returns defaultAlignment for null, empty or unmatched names; the match is exact, so
     * "TOP_LEFT" or "top-left" gives the default.
     */
    public static IconAlignment getByName(@Nullable String name, IconAlignment defaultAlignment) {
        if (name == null || TextUtils.isEmpty(name)) {
            return defaultAlignment;
        }

        IconAlignment[] list = IconAlignment.values();
        if (list != null && list.length > 0) {
            for (IconAlignment item : list) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }

        return defaultAlignment;
    }
}
