/*
 * Maps content type strings such as "order-history" to constants, with NOT_SUPPORTED as the
 * catch-all.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public enum AppContentType {
    PROFILE ("profile"),
    PAGE ("page"),
    BROADCASTS ("broadcasts"),
    CART ("cart"),
    ORDER_HISTORY ("order-history"),
    ADDRESSES ("addresses"),
    SHARE ("share"),
    BOOKMARK ("bookmark"),
    FORM ("form"),
    MANAGE ("manage"),
    OUTBOX ("outbox"),
    SETTINGS ("settings"),
    PAGE_SHARE ("page-share"),
    MAPS ("maps"),
    MAP_POINTS ("map-points"),
    MAP_TRACKS ("map-track"),
    HOME ("home"),
    NOT_SUPPORTED ("na");

    private final String name;

    AppContentType(String name) {
        this.name = name;
    }

    /**
     * Matches each constant's string exactly and case-sensitively, not its Java name. So
     * "map-track" gives MAP_TRACKS, while "MAP_TRACKS", "Home", null or "" give NOT_SUPPORTED.
     */
    public static AppContentType getByName(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return NOT_SUPPORTED;
        }

        AppContentType[] list = AppContentType.values();
        if (list != null && list.length > 0) {
            for (AppContentType item : list) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }

        return NOT_SUPPORTED;
    }

    /**
     * Shows the string value, so HOME prints as AppContentType{name='home'}.
     */
    @Override
    public String toString() {
        return "AppContentType{" +
                "name='" + name + '\'' +
                '}';
    }
}
