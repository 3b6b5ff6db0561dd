/*
 * Sort keys parsed from their lower-case strings.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum OrderBy {
    ADDED ("added"),
    CREATED ("created"),
    UPDATED ("updated"),
    TITLE ("title"),
    SLUG ("slug");

    private String name;

    OrderBy(String name) {
        this.name = name;
    }

    /**
     * Returns defaultBy for null, empty or unknown values; "title" gives TITLE, while "Title"
     * gives defaultBy.
     */
    public static OrderBy getByName(String value, OrderBy defaultBy) {
        if (TextUtils.isEmpty(value)) {
            return defaultBy;
        }

        OrderBy[] list = OrderBy.values();
        if (list != null && list.length > 0) {
            for (OrderBy item: list) {
                if (item.name.equals(value)) {
                    return item;
                }
            }
        }

        return defaultBy;
    }
}
