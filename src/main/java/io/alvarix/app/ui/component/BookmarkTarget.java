/*
 * The internal and external bookmark targets, parsed from their lower-case strings.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public enum BookmarkTarget {
    INTERNAL ("internal"),
    EXTERNAL ("external");

    private String name;

    BookmarkTarget(String name) {
        this.name = name;
    }

    /**
     * Returns defaultTarget for null, empty or unmatched input; the match is case-sensitive, so
     * "External" gives the default.
     */
    public static BookmarkTarget getByName(@Nullable String name, BookmarkTarget defaultTarget) {
        if (name == null || TextUtils.isEmpty(name)) {
            return defaultTarget;
        }

        BookmarkTarget[] list = BookmarkTarget.values();
        if (list != null && list.length > 0) {
            for (BookmarkTarget item : list) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }

        return defaultTarget;
    }
}
