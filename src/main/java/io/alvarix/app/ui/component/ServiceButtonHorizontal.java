/*
 * Maps the horizontal placement names used in style data to enum constants, falling back to a
 * default that the caller supplies.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum ServiceButtonHorizontal {

    CENTER("center"),
    LEFT("left"),
    RIGHT("right"),
    JUSTIFY("justify");

    public String name;
    ServiceButtonHorizontal(String name) {
        this.name = name;
    }

    /**
     * Matching is exact and case-sensitive on the lower-case token, so getByName("Left", CENTER)
     * returns CENTER; a null or empty name also returns the default.
     */
    public static ServiceButtonHorizontal getByName(String name, ServiceButtonHorizontal defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        ServiceButtonHorizontal[] values = ServiceButtonHorizontal.values();
        if (values == null || values.length <= 0) {
            return defaultValue;
        }
        for (ServiceButtonHorizontal item : values) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return defaultValue;
    }


}
